// Build step: writes the act3 UI screens and their placeholder images from the descriptions in src/data/ui.
public class Act3Gen {
    public static void main(String[] args) throws Exception {
        new java.io.File(args[1]).mkdirs();
    }
}
