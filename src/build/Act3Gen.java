/*
 * Turns each act description into PNG placeholder images plus one binary .act3 file for that act.
 * main reads the files in name order and resets the shared static lists for each one. It then
 * passes every line, with its '#' comment cut off, to exec, which expands rep loops and splits the
 * rest on ';' into leaf statements. leaf fills the shared state: img and font draw and save an
 * image at once, set/only/part/touch build Set records, and clip collects frame lists. writeAct
 * then serializes it all, so an act statement must come first, since it sets the name prefix and
 * output directory every image uses.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Build step: writes the act3 UI screens and their placeholder images from the descriptions in
 * src/data/ui (one act per .txt file; the syntax is in src/data/ui/README.md).
 * Usage: java Act3Gen SRC_DATA_DIR ASSETS_DIR
 */
public class Act3Gen {
    // The act player stands at the centre of the 1280x720 screen; parts and touch rects are stored
    // relative to it.
    static final int CX = 640, CY = 360;
    /**
     * Assets root from args[1]; every image and .act3 file is written under out/dir.
     */
    static File out;
    /**
     * Both are set only by an act statement. act prefixes each image file name and names the .act3
     * file; dir is the subdirectory they go into.
     */
    static String act, dir;
    /**
     * Image file names in creation order. A position in this list is the image number that parts
     * store and that writeAct uses as the part's sequence.
     */
    static List<String> images;
    /**
     * Width and height of each image, at the same position as its name in images.
     */
    static List<int[]> sizes;
    /**
     * Maps a statement's image name to its position. A repeated name points at the newest image,
     * though the older one is still written.
     */
    static Map<String, Integer> index;
    /**
     * sets holds every Set in creation order, and clip frame numbers index into it. group is the
     * sets made by the latest set statement. open is the subset that part and touch go to: all of
     * group, or one of them after only. At the start of a file both are the same empty list, so a
     * part before any set adds nothing.
     */
    static List<Set> sets, group, open;
    /**
     * clipNames and clipSets are parallel: clip c has the name clipNames[c] and the set indexes
     * clipSets[c].
     */
    static List<String> clipNames;
    static List<int[]> clipSets;

    /**
     * One screen state: a label, the images drawn in it, and its touch rectangles, all in screen
     * coordinates until writeAct makes them centre-relative.
     */
    static class Set {
        String label;
        /**
         * type is 100 when the part statement ends in "num", else 0.
         */
        List<int[]> parts = new ArrayList<>();   // type, image, x, y
        List<int[]> touches = new ArrayList<>(); // x, y, w, h
        Set(String label) { this.label = label; }
    }

    public static void main(String[] args) throws Exception {
        // Headless mode lets AWT draw into BufferedImages with no display.
        System.setProperty("java.awt.headless", "true");
        out = new File(args[1]);
        File[] files = new File(args[0], "ui").listFiles((d, n) -> n.endsWith(".txt"));
        // Sorting fixes the order in which acts are built, whatever order the file system lists
        // them in.
        Arrays.sort(files);
        for (File f : files) {
            // All per-act state is rebuilt, so nothing leaks from one act file into the next.
            images = new ArrayList<>(); sizes = new ArrayList<>(); index = new HashMap<>();
            sets = new ArrayList<>(); open = new ArrayList<>(); group = open;
            clipNames = new ArrayList<>(); clipSets = new ArrayList<>();
            for (String line : Files.readAllLines(f.toPath())) {
                // Everything after the first '#' is dropped, so a statement can never contain '#'.
                int hash = line.indexOf('#');
                // Top-level lines start with no offset and a running index of 0.
                exec(hash >= 0 ? line.substring(0, hash) : line, 0, 0, 0);
            }
            writeAct();
        }
    }

    /** Runs one line; "rep N DX DY STMT" repeats STMT shifted by DX,DY, with $n its running index. */
    static void exec(String line, int ox, int oy, int n) throws Exception {
        // The limit of 5 keeps the whole rest of a rep line in w[4], spaces and ';' included. For
        // "rep 3 100 0 part b 10 20", w[4] is "part b 10 20", and it may itself be another rep.
        String[] w = line.trim().split("\\s+", 5);
        if (w[0].equals("rep")) {
            int count = num(w[1]);
            for (int i = 0; i < count; i++)
                exec(w[4], ox + i * num(w[2]), oy + i * num(w[3]), n * count + i);
            return;
        }
        // A blank or comment-only line leaves "" here and is skipped. $N is the one-based form of
        // $n.
        for (String stmt : line.split(";"))
            if (!stmt.trim().isEmpty())
                leaf(stmt.trim().replace("$N", "" + (n + 1)).replace("$n", "" + n), ox, oy);
    }

    static void leaf(String stmt, int ox, int oy) throws Exception {
        String[] w = stmt.split("\\s+");
        switch (w[0]) {
        // "act NAME DIR" creates the output subdirectory at once, before any image is saved into
        // it.
        case "act": act = w[1]; dir = w[2]; new File(out, dir).mkdirs(); break;
        // WORD defaults to "-", which means no text and square corners. BACK defaults to 0, which
        // is fully transparent.
        case "img": image(w[1], num(w[2]), num(w[3]), color(w[4]), w.length > 5 ? w[5] : "-",
                w.length > 6 ? color(w[6]) : 0); break;
        case "font": font(w[1], num(w[2]), num(w[3]), color(w[4])); break;
        case "set": // "set LABEL xK" opens K sets at once; later parts and touches go to each, $s = 0..K-1
            // The count word drops its first character, so "set tab$s x3" makes tab0, tab1 and
            // tab2. With no count word, one set is made.
            int k = w.length > 2 ? num(w[2].substring(1)) : 1;
            open = new ArrayList<>();
            for (int c = 0; c < k; c++) open.add(new Set(w[1].replace("$s", "" + c)));
            sets.addAll(open); group = open; break;
        // Only open narrows; group stays, so a later "only" can pick another set, and the next set
        // statement resets both.
        case "only": open = List.of(group.get(num(w[1]))); break;
        case "part": case "touch":
            for (int c = 0; c < open.size(); c++) {
                // $s becomes the set's position in group, so each set can get its own coordinates.
                // With three sets, "part b 100+40*$s 50" puts x at 100, 140 and 180.
                String[] v = stmt.replace("$s", "" + group.indexOf(open.get(c))).split("\\s+");
                if (w[0].equals("touch")) {
                    // The rep offset moves x and y only; width and height are copied as written.
                    open.get(c).touches.add(new int[] {num(v[1]) + ox, num(v[2]) + oy, num(v[3]), num(v[4])});
                } else {
                    Integer img = index.get(v[1]);
                    // A part may only use an image made by an earlier img or font line of the same
                    // act.
                    if (img == null) throw new IllegalArgumentException(act + ": no image " + v[1]);
                    open.get(c).parts.add(new int[] {v.length > 4 && v[4].equals("num") ? 100 : 0, img,
                            num(v[2]) + ox, num(v[3]) + oy});
                }
            }
            break;
        case "clip":
            // "clip NAME F..." stores set indexes, which count every set of the act in creation
            // order and may be sums of products.
            int[] frames = new int[w.length - 2];
            for (int i = 2; i < w.length; i++) frames[i - 2] = num(w[i]);
            clipNames.add(w[1]); clipSets.add(frames); break;
        default: throw new IllegalArgumentException(act + ": unknown statement " + stmt);
        }
    }

    /** Sums of products: "100+220*2". */
    static int num(String s) {
        // Only '+' and '*' are supported, with no spaces or minus signs. "100+220*2" gives 100 +
        // 440 = 540, and an empty term makes parseInt throw.
        int sum = 0;
        for (String term : s.split("\\+")) {
            int prod = 1;
            for (String f : term.split("\\*")) prod *= Integer.parseInt(f);
            sum += prod;
        }
        return sum;
    }

    /** RRGGBB (opaque) or AARRGGBB. */
    static int color(String s) {
        // Parsing as a long keeps eight-digit values above 7FFFFFFF from overflowing. "FF8000"
        // becomes 0xFFFF8000, and "80000000" stays half-transparent black.
        long v = Long.parseLong(s, 16);
        return (int) (s.length() <= 6 ? v | 0xFF000000L : v);
    }

    static BufferedImage newImage(String name, int w, int h) {
        // The index is taken before the add, so it equals the new image's position.
        index.put(name, images.size());
        images.add(act + "_" + name + ".png");
        sizes.add(new int[] {w, h});
        return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    }

    /** A box of one colour on an optional backing colour; with a word ("_" is a space) its corners are round. */
    static void image(String name, int w, int h, int col, String word, int back) throws Exception {
        BufferedImage im = newImage(name, w, h);
        Graphics2D g = graphics(im);
        g.setColor(new Color(back, true));
        g.fillRect(0, 0, w, h);
        // With a backing colour, a 6-pixel border of it is left around the box. The corner arc is
        // at most 24 and at most a quarter of the shorter side, so a 200x60 box gets 15.
        int inset = back != 0 ? 6 : 0, r = word.equals("-") ? 0 : Math.min(24, Math.min(w, h) / 4);
        g.setColor(new Color(col, true));
        g.fillRoundRect(inset, inset, w - 2 * inset, h - 2 * inset, r, r);
        // Black ink is used only on light, mostly opaque boxes. FFFF00 has luma 225 and alpha FF,
        // so its word is black.
        Color ink = luma(col) > 140 && (col >>> 24) > 0x80 ? Color.BLACK : Color.WHITE;
        if (!word.equals("-")) text(g, word.replace('_', ' '), 0, w, h, ink);
        save(im);
    }

    /** Ten cells "0".."9" on a transparent strip, shadowed so they read on any backing. */
    static void font(String name, int cw, int ch, int col) throws Exception {
        BufferedImage im = newImage(name, cw * 10, ch);
        Graphics2D g = graphics(im);
        for (int d = 0; d < 10; d++) {
            // The black copy is drawn first, two pixels to the right and in a box two pixels
            // taller, so the coloured digit lands on top of it as a shadow.
            text(g, "" + d, d * cw + 2, cw, ch + 2, Color.BLACK);
            text(g, "" + d, d * cw, cw, ch, new Color(col, true));
        }
        save(im);
    }

    static Graphics2D graphics(BufferedImage im) {
        Graphics2D g = im.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        return g;
    }

    static int luma(int c) {
        // Integer luma from 0 to 255, with the red/green/blue weights 299/587/114 out of 1000.
        return (299 * (c >> 16 & 255) + 587 * (c >> 8 & 255) + 114 * (c & 255)) / 1000;
    }

    /** Centres the text in the box x..x+w, 0..h at the largest size that fits. */
    static void text(Graphics2D g, String s, int x, int w, int h, Color ink) {
        // Starts at 60% of the box height, at least 6, and steps down one point until the text is
        // no wider than 90% of the box. Shrinking stops after size 7 has been tried. A 60-pixel
        // box starts at 36.
        int size = Math.max(6, h * 6 / 10);
        FontMetrics fm;
        do {
            g.setFont(new Font("DejaVu Sans", Font.BOLD, size--));
            fm = g.getFontMetrics();
        } while (size > 6 && fm.stringWidth(s) > w * 9 / 10);
        g.setColor(ink);
        // The baseline is placed so the font's full line height sits centred in 0..h.
        g.drawString(s, x + (w - fm.stringWidth(s)) / 2, (h - fm.getHeight()) / 2 + fm.getAscent());
    }

    static void save(BufferedImage im) throws Exception {
        // Saves under the most recently added name, so it must follow its own newImage before any
        // other image is made.
        ImageIO.write(im, "png", new File(out, dir + "/" + images.get(images.size() - 1)));
    }

    /** The act3 layout read by ActFile (version 31, no embedded images, one clip group). */
    static void writeAct() throws Exception {
        try (DataOutputStream o = new DataOutputStream(new FileOutputStream(new File(out, dir + "/" + act + ".act3")))) {
            // Version 31, a 0 word, then the image count.
            o.writeInt(31); o.writeInt(0); o.writeInt(images.size());
            for (int i = 0; i < images.size(); i++) {
                o.writeUTF(images.get(i)); o.writeInt(0); o.writeBoolean(false);
                o.writeInt(1); o.writeInt(0);                          // one keyframe: the whole image
                o.writeInt(0); o.writeInt(1); rect(o, 0, 0, sizes.get(i)[0], sizes.get(i)[1]); o.writeBoolean(true);
            }
            // Sets are written in creation order, which is what clip frame indexes count.
            o.writeInt(sets.size());
            for (Set s : sets) {
                // Each set record starts with the word 2 and its label.
                o.writeInt(2); o.writeUTF(s.label); o.writeInt(s.parts.size());
                for (int[] p : s.parts) {
                    int[] size = sizes.get(p[1]);
                    o.writeInt(p[0]); o.writeUTF(images.get(p[1]));
                    // A part at screen 640,360 is stored at 0,0. Its width and height come from
                    // the image it shows.
                    rect(o, p[2] - CX, p[3] - CY, size[0], size[1]);
                    o.writeInt(0); o.writeInt(0); o.writeInt(0);        // point, angle
                    o.writeInt(0); o.writeInt(p[1]); o.writeInt(0);     // keyframe, sequence, layer
                    o.writeBoolean(false);
                }
                o.writeBoolean(false); o.writeInt(0);                   // no attack or body rects
                o.writeBoolean(false); o.writeBoolean(false);
                o.writeInt(s.touches.size());
                // Touch rectangles are moved the same way: 600,340 80x40 becomes -40,-20 80x40.
                for (int[] t : s.touches) rect(o, t[0] - CX, t[1] - CY, t[2], t[3]);
            }
            // After the sets come two 0 words, the group name "ui", one clip group named after the
            // act, and its clip count.
            o.writeInt(0); o.writeInt(0); o.writeUTF("ui");
            o.writeInt(1); o.writeInt(0); o.writeUTF(""); o.writeUTF(act); o.writeInt(clipNames.size());
            for (int c = 0; c < clipNames.size(); c++) {
                // Each clip has its name and frame count, then per frame the set index followed by
                // a 1.
                o.writeInt(0); o.writeUTF(""); o.writeUTF(clipNames.get(c)); o.writeInt(clipSets.get(c).length);
                for (int set : clipSets.get(c)) { o.writeInt(0); o.writeUTF(""); o.writeInt(set); o.writeInt(1); }
            }
            o.writeBoolean(false);                                      // no tags
        }
    }

    static void rect(DataOutputStream o, int x, int y, int w, int h) throws Exception {
        o.writeInt(x); o.writeInt(y); o.writeInt(w); o.writeInt(h);
    }
}
