/*
 * Runs PortletAppPlugin's execute against a temporary local repository and destination folder.
 * Each test lays out jars at groupId-as-path/artifactId/version/artifactId-version.jar, builds the
 * mojo with its fields set by reflection, runs it and reads back the destination bytes. The tests
 * require each dependency to be copied by file name, fully replacing any existing file, and the
 * destination to be created when absent. A missing source, or a directory in its place, must raise
 * MojoExecutionException and leave an old copy untouched.
 */
package test.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.maven.model.Dependency;
import org.apache.maven.plugin.MojoExecutionException;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PortletAppPluginTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File repo;

    private File dest;

    @Before
    public void setUp() throws Exception
    {
        repo = tmp.newFolder( "repo" );
        dest = tmp.newFolder( "PBMLExports" );
    }

    /** Sets the parameters by reflection, as Maven injects them. */
    private PortletAppPlugin mojo( Dependency... deps ) throws Exception
    {
        PortletAppPlugin mojo = new PortletAppPlugin();
        set( mojo, "localRepo", repo.getPath() );
        set( mojo, "destinationDir", dest.getPath() );
        set( mojo, "theDepends", new ArrayList<Dependency>( Arrays.asList( deps ) ) );
        return mojo;
    }

    /**
     * getDeclaredField only searches PortletAppPlugin itself, so each named field must be declared
     * there rather than inherited.
     */
    private static void set( Object target, String name, Object value ) throws Exception
    {
        Field field = target.getClass().getDeclaredField( name );
        field.setAccessible( true );
        field.set( target, value );
    }

    private static Dependency dep( String groupId, String artifactId )
    {
        Dependency dep = new Dependency();
        dep.setGroupId( groupId );
        dep.setArtifactId( artifactId );
        // With version 1.0 fixed, sources sit at .../1.0/artifactId-1.0.jar and copies are named
        // artifactId-1.0.jar.
        dep.setVersion( "1.0" );
        return dep;
    }

    private void put( File file, byte[] content ) throws Exception
    {
        file.getParentFile().mkdirs();
        Files.write( file.toPath(), content );
    }

    @Test
    public void copiesEachDependencyAndOverwritesALongerFile() throws Exception
    {
        put( new File( repo, "org/example/lib/1.0/lib-1.0.jar" ), new byte[] { 1, 2, 3 } );
        put( new File( repo, "plain/tool/1.0/tool-1.0.jar" ), new byte[] { 4, 5 } );
        // Six old bytes against three new ones make the assertion fail if the copy writes over the
        // file without truncating it.
        put( new File( dest, "lib-1.0.jar" ), new byte[] { 9, 9, 9, 9, 9, 9 } );

        mojo( dep( "org.example", "lib" ), dep( "plain", "tool" ) ).execute();

        assertArrayEquals( new byte[] { 1, 2, 3 }, Files.readAllBytes( new File( dest, "lib-1.0.jar" ).toPath() ) );
        assertArrayEquals( new byte[] { 4, 5 }, Files.readAllBytes( new File( dest, "tool-1.0.jar" ).toPath() ) );
    }

    @Test
    public void failsOnAMissingSourceOrADirectoryInItsPlaceEvenWithAnOldCopy() throws Exception
    {
        // The jar path itself becomes a directory here, while "missing" gets no source at all.
        new File( repo, "org/example/dir/1.0/dir-1.0.jar" ).mkdirs();
        for ( String artifactId : new String[] { "missing", "dir" } )
        {
            File old = new File( dest, artifactId + "-1.0.jar" );
            put( old, new byte[] { 7 } );
            try
            {
                mojo( dep( "org.example", artifactId ) ).execute();
                // Reached only if execute returned normally.
                fail( artifactId );
            }
            catch ( MojoExecutionException expected )
            {
                assertArrayEquals( new byte[] { 7 }, Files.readAllBytes( old.toPath() ) );
            }
        }
    }

    @Test
    public void createsTheDestinationOnTheFirstRun() throws Exception
    {
        put( new File( repo, "plain/tool/1.0/tool-1.0.jar" ), new byte[] { 4, 5 } );
        // dest must be reassigned before mojo() runs, since mojo() reads its path into the plugin.
        dest = new File( tmp.getRoot(), "absent" );
        mojo( dep( "plain", "tool" ) ).execute();
        assertArrayEquals( new byte[] { 4, 5 }, Files.readAllBytes( new File( dest, "tool-1.0.jar" ).toPath() ) );
    }
}
