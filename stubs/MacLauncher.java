// Stand-in start for macOS, for Linux machines: the program only runs on Windows or macOS.
// Run with the JDK's single-file source launcher: java -cp target/autocopy.jar stubs/MacLauncher.java
// It starts one harmless process while os.name is still the real one (the JDK checks it when
// the first process starts), then makes os.name say macOS and starts the program.
public class MacLauncher {
    public static void main(String[] args) throws Exception {
        new ProcessBuilder("true").start().waitFor();
        System.setProperty("os.name", "Linux (macOS stand-in)");
        com.jalvator.autocopy.gui.AutoCopyFrame.main(args);
    }
}
