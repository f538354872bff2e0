// Runs the start: the UnityHost stand-in plays the game's part over the script named by -Dscript
// (the README's start command runs it through Maven's start profile, under Robolectric).
package standin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class UnityHostScript {

    @Test
    public void run() throws Exception {
        try (Reader script = Files.newBufferedReader(Paths.get(System.getProperty("script", "stubs/start/example.script")))) {
            new UnityHost().run(script);
        }
    }
}
