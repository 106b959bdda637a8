/*
 * Checks that App.main prints exactly one greeting line, capturing System.out in an in-memory
 * buffer.
 */
package test.plugin;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class AppTest
{
    @Test
    public void printsHelloWorld()
    {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut( new PrintStream( buffer, true ) );
        try
        {
            App.main( new String[0] );
        }
        finally
        {
            // Restoring in finally keeps a throwing main from leaving System.out redirected.
            System.setOut( out );
        }
        assertEquals( "Hello World!" + System.lineSeparator(), buffer.toString() );
    }
}
