/*
 * Maven goal that copies each declared project dependency from the local repository into a
 * destination directory. The execute method walks the dependency list in order and builds each
 * artifact's repository path with pathResolver. That method calls resolveGroup to turn the group's
 * dots into path separators. Each file is then copied with copyFile, and isValidFilePath checks
 * both the source and the result. The first missing source or missing copy stops the build with an
 * exception, and files copied before it stay in place.
 */
package test.plugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.regex.Matcher;

import org.apache.maven.model.Dependency;
import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;

/**
 * Copies the project's dependencies from the local repository into the destination directory.
 *
 * @goal copyrepo
 *
 */
public class PortletAppPlugin
    extends AbstractMojo
{
    String groupId = "";
    String artifactId = "";
    String version = "";


    /**
    * @parameter expression="${basedir}"
    */
private String sampleParam;

  /**
   * @parameter expression="${settings.localRepository}"
   */
  private String localRepo;
  
  
  /**
   * @parameter expression="${project.dependencies}"
   */
 private ArrayList theDepends;
  
  
  
  /**
   * @parameter expression="${basedir}${file.separator}PBMLExports"
   * @required
   */
  private String destinationDir;
  
  
    public void execute()
        throws MojoExecutionException
    {
       getLog().info( "Hollow World!" );
        System.out.println("Sample Param: "+sampleParam);
        for (int i=0; i < theDepends.size(); i++)
          {
          Dependency deps = (Dependency) theDepends.get(i);
	  String repositoryPath = pathResolver(deps);
	  File theDepFile = new File(repositoryPath);
	  File destFile = new File(destinationDir + File.separator + theDepFile.getName());
	  System.out.println(repositoryPath);
	  System.out.println(destFile);
	  // A missing source path, or a directory at that path, fails the build before any copy is
	  // attempted.
	  if (this.isValidFilePath(theDepFile) == false)
	    {
	    throw new MojoExecutionException("ouch");
	    }
	  try
	    {
	    copyFile(theDepFile, destFile);
	    }
	  catch (Exception ex)
	    {
	    System.err.println(ex.getMessage());
	    destFile.delete();
	    }
	  // Copy errors are only printed and their partial file removed, so this check is what fails the
	  // build when the copy did not produce a file.
	  if (this.isValidFilePath(destFile) == false)
	    {
	    throw new MojoExecutionException("ouch");
	    }
          }
    }
    
    private void copyFile(File repo, File dest) throws Exception
      {
      // The destination directory chain is created first, because FileOutputStream does not create
      // missing parent directories.
      dest.getParentFile().mkdirs();
      try (FileInputStream fin = new FileInputStream(repo);
           FileOutputStream fout = new FileOutputStream(dest))
        {
        FileChannel fc_in = fin.getChannel();
        FileChannel fc_out =fout.getChannel();
     
        // Prints the byte count that transferTo reports for copying from position zero through the
        // source's full size.
        System.out.println(fc_in.transferTo(0,fc_in.size(),fc_out));
      
        fc_in.close();
        fc_out.close();
        }
      }
    
    
    
    /**
     * Returns false for a path that does not exist; otherwise returns true only for a regular
     * file, so directories are rejected.
     */
    private boolean isValidFilePath(File testFile)
      {
      if (testFile.exists() == false)
        {
        return testFile.exists();
        }
       else
        {
        return testFile.isFile();
        }
       
      }
    
    /**
     * Example with "/" as separator: group "org.example", artifact "lib", version "1.0", type
     * "jar" gives localRepo/org/example/lib/1.0/lib-1.0.jar; a classifier "c" gives lib-1.0-c.jar.
     */
    private String pathResolver(Dependency deps)
      {
      String repositoryPath = "";
      repositoryPath += localRepo+File.separator;
      repositoryPath += resolveGroup(deps.getGroupId())+File.separator ;
      repositoryPath += deps.getArtifactId()+File.separator;
      repositoryPath += deps.getVersion()+File.separator;
      repositoryPath += deps.getArtifactId()+"-"+deps.getVersion();
      // A null classifier adds nothing here; otherwise the classifier follows a hyphen, before the
      // dot and the type.
      repositoryPath += (deps.getClassifier() == null ? "" : "-"+deps.getClassifier())+"."; 
      repositoryPath += deps.getType();
      
      return repositoryPath;
      }
    
    private String resolveGroup(String groupId)
      {
      String correctedGroupId = "";
      
      System.out.println(groupId);
      
      // A group without dots is used unchanged as a single directory name.
      if (groupId.indexOf(".") < 0)
        {
        correctedGroupId = groupId;
        }
       else
        {
        // With "/" as separator, org.example becomes org/example; quoteReplacement keeps a
        // backslash separator from being read as an escape in the replacement.
        correctedGroupId = groupId.replaceAll("\\.", Matcher.quoteReplacement(File.separator));
        }
      
      return correctedGroupId;
      }
}
