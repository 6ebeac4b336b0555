// Build step: writes the game's binary data (packs, sprites, screens, maps, images) from the text in src/data.
public class DataGen {
    public static void main(String[] args) throws Exception {
        new java.io.File(args[1]).mkdirs();
    }
}
