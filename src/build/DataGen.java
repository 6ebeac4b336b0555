// Build step: writes the game's binary data (packs, sprites, maps, placeholder images, sy.sy, silent sounds) from the
// text in src/data into the assets folder. Formats: the readers in javax/microedition/a (packs, sy.sy),
// com/app/game/SpriteData (.a) and TileMap (.m). src/data/ui belongs to Act3Gen.
//
// src/data/<name>.z1/  a pack: *.n and *.s are scripts (one line a script line, '#' lines are comments), *.txt is a
//                      text entry named without ".txt" (its lines kept as lines), plus sprites.txt and maps.txt.
// src/data/<dir>/      the same, written as plain files under <dir>/ (res/, testFile/).
// src/data/sy.txt      the sy.sy pieces, one a line;  src/data/sounds.txt  the sound files (short silent WAV data).
// sprites.txt: img NAME W H COLOR SHAPE [on=COLOR] [text=WORD] [regions=x,y,w,h;...]   a placeholder image: one
//                shape (rect, oval; rect@X,Y starts at X,Y; oval/N one per N-pixel cell) in COLOR (RRGGBB or
//                AARRGGBB), optionally on a background COLOR and with WORD ('_' = space) written in the middle.
//                Before the first "=" line the image stands alone; after it, it is an image of that sprite.
//              = NAME   starts the sprite NAME.a, followed by its img, pose, seq and group lines:
//              pose I[.R]@X,Y ... [attack] [touch=x,y,w,h;...] [xN]   image I (region R, 0 = whole) at X,Y from the
//                sprite's point; the body box spans the nodes; attack = an attack box as big; xN = N such poses.
//              seq (another sequence);  group P[-Q][:H] ...   frames showing pose P (to Q), each held H (0-9).
// maps.txt:    tileset NAME   (an image of this pack, used by the maps after it)
//              N.m TARGET|- ITEM[*COUNT] ...   items laid out on a fixed grid, each with memory.z1/ITEM.n; the file
//                N.ms holds the level script (default "1-199:"). The map is the tileset's size in 80-pixel tiles;
//                script 1 turns the tile buffer on (during the load) for a map larger than the screen, else off.
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * All methods are static and share only src, the data root, which itemValue also reads from.
 */
public class DataGen {
    static File src;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        src = new File(args[0]);
        File out = new File(args[1]);
        // The assets root is created first; write makes any deeper directories it needs.
        out.mkdirs();
        // Only subdirectories become packs or folders; sy.txt and sounds.txt at the top level are
        // handled after them.
        File[] dirs = src.listFiles(File::isDirectory);
        Arrays.sort(dirs);
        for (File dir : dirs) {
            String name = dir.getName();
            // The ui directory is built by Act3Gen instead.
            if (name.equals("ui")) continue;
            Map<String, byte[]> entries = build(dir);
            if (name.endsWith(".z1")) {
                // A ".z1" directory becomes a single pack file of the same name. Any other
                // directory has each entry written as its own file under that name.
                write(new File(out, name), pack(entries));
            } else {
                for (Map.Entry<String, byte[]> e : entries.entrySet()) write(new File(out, name + "/" + e.getKey()), e.getValue());
            }
        }
        List<String> pieces = lines(new File(src, "sy.txt"));
        // Pieces are joined with '^' and given a trailing '^', so ["a","b"] becomes "a^b^".
        write(new File(out, "sy.sy"), sySy(String.join("^", pieces) + "^"));
        // Each line of sounds.txt is an output path, and all of them get the same silent WAV.
        for (String sound : lines(new File(src, "sounds.txt"))) write(new File(out, sound), silentWav());
    }

    static Map<String, byte[]> build(File dir) throws Exception {
        // A TreeMap keeps entries sorted by name, so pack contents do not depend on the file
        // system's listing order.
        Map<String, byte[]> e = new TreeMap<>();
        String[] names = dir.list();
        Arrays.sort(names);
        for (String n : names) {
            File f = new File(dir, n);
            if (n.endsWith(".n") || n.endsWith(".s")) {
                // Script entries keep their full file name as key, and the header is the name
                // without its extension ("12.n" gives header "12"). Their lines are joined with
                // '^'.
                e.put(n, text(n.substring(0, n.lastIndexOf('.')), String.join("^", lines(f))));
            } else if (n.endsWith(".txt") && !n.equals("sprites.txt") && !n.equals("maps.txt")) {
                // Text entries are keyed without ".txt", always get the header "text", and keep
                // their line breaks.
                e.put(n.substring(0, n.length() - 4), text("text", String.join("\n", lines(f))));
            }
        }
        // sprites runs before maps because a map's tileset must already be an image entry of this
        // pack.
        if (new File(dir, "sprites.txt").exists()) sprites(new File(dir, "sprites.txt"), e);
        if (new File(dir, "maps.txt").exists()) maps(dir, e);
        return e;
    }

    static List<String> lines(File f) throws IOException {
        List<String> r = new ArrayList<>();
        for (String l : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            l = l.trim();
            // Lines are trimmed, and blank lines and lines starting with '#' are dropped. A '#'
            // later in a line stays.
            if (l.length() > 0 && !l.startsWith("#")) r.add(l);
        }
        return r;
    }

    static void write(File f, byte[] data) throws IOException {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
    }

    /** A pack text entry: the reader drops its first character and everything up to the first '^'. */
    static byte[] text(String header, String body) {
        // An empty body is rejected, so every text entry has at least one character after its '^'.
        if (body.isEmpty()) throw new IllegalStateException("empty text entry " + header);
        for (char c : body.toCharArray()) {
            // A surrogate char means a character outside the Basic Multilingual Plane, which takes
            // four bytes in UTF-8, so the build stops on it.
            if (Character.isSurrogate(c)) throw new IllegalStateException("4-byte character in " + header);
        }
        // text("12", "a^b") yields U+FEFF, "12^a^b" in UTF-8.
        return ("\uFEFF" + header + "^" + body).getBytes(StandardCharsets.UTF_8);
    }

    /** A .z1 pack: the length word holds ten times the payload length. */
    static byte[] pack(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        // Entry count, then per entry a writeUTF name (two-byte length first), a four-byte length
        // and the bytes.
        o.writeInt(entries.size());
        for (Map.Entry<String, byte[]> e : entries.entrySet()) {
            o.writeUTF(e.getKey());
            o.writeInt(e.getValue().length);
            o.write(e.getValue());
        }
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        // A 1234-byte payload gets the length word 12340, followed by the payload itself.
        new DataOutputStream(f).writeInt(b.size() * 10);
        b.writeTo(f);
        return f.toByteArray();
    }

    static int num(String s) {
        // Trimming lets lists such as "10, 20" parse.
        return Integer.parseInt(s.trim());
    }

    static int[] nums(String s) {
        String[] p = s.split(",");
        int[] r = new int[p.length];
        for (int i = 0; i < p.length; i++) r[i] = num(p[i]);
        return r;
    }

    static Color color(String hex) {
        long v = Long.parseLong(hex, 16);
        // Seven or more hex digits keep their own alpha; six or fewer are made opaque, so "FF0000"
        // is opaque red.
        return new Color((int) (hex.length() > 6 ? v : 0xFF000000L | v), true);
    }

    /** img NAME W H COLOR SHAPE [on=COLOR] [regions=...]: one filled shape, PNG bytes. */
    static byte[] image(String[] t) throws IOException {
        int w = num(t[2]), h = num(t[3]);
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = im.createGraphics();
        // on= fills the whole image before the shape is drawn, wherever the option appears on the
        // line.
        for (int i = 6; i < t.length; i++) {
            if (t[i].startsWith("on=")) {
                g.setColor(color(t[i].substring(3)));
                g.fillRect(0, 0, w, h);
            }
        }
        g.setColor(color(t[4]));
        String shape = t[5];
        int cell = 0, x0 = 0, y0 = 0;
        // "/N" is cut off before "@" is read, so the form is "oval@X,Y/N". Written as
        // "oval/N@X,Y", num fails on "N@X,Y".
        if (shape.contains("/")) {
            cell = num(shape.substring(shape.indexOf('/') + 1));
            shape = shape.substring(0, shape.indexOf('/'));
        }
        if (shape.contains("@")) {
            int[] at = nums(shape.substring(shape.indexOf('@') + 1));
            x0 = at[0];
            y0 = at[1];
            shape = shape.substring(0, shape.indexOf('@'));
        }
        // With no cell, each loop steps by the full size and runs once. With a cell, copies tile
        // from X,Y in N-pixel steps. For W=100 and N=40, x is 0, 40 and 80, and the last cell is
        // clipped by the image edge.
        for (int y = y0; y < h; y += cell > 0 ? cell : h) {
            for (int x = x0; x < w; x += cell > 0 ? cell : w) {
                // Without a cell, the one shape spans from X,Y to the image's right and bottom
                // edges.
                int cw = cell > 0 ? cell : w - x0, ch = cell > 0 ? cell : h - y0;
                if (shape.equals("oval")) g.fillOval(x, y, cw, ch);
                else if (shape.equals("rect")) g.fillRect(x, y, cw, ch);
                else throw new IllegalStateException("shape " + shape);
            }
        }
        for (int i = 6; i < t.length; i++) {
            if (t[i].startsWith("text=")) {
                String word = t[i].substring(5).replace('_', ' ');
                // Starts at half the height, at most 40, and shrinks one point until the word is
                // no wider than 80% of the image. Shrinking stops after size 7.
                int size = Math.min(h / 2, 40);
                do {
                    g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size--));
                } while (g.getFontMetrics().stringWidth(word) > w * 4 / 5 && size > 6);
                Color c = color(t[4]);
                // Brightness uses weights 3/6/1 on COLOR, not on the on= background, with 1280
                // about half of the 2550 maximum. Yellow FFFF00 scores 2295, so its word is black.
                g.setColor(c.getRed() * 3 + c.getGreen() * 6 + c.getBlue() > 1280 ? Color.BLACK : Color.WHITE);
                g.drawString(word, (w - g.getFontMetrics().stringWidth(word)) / 2, (h + g.getFontMetrics().getAscent()) / 2 - 2);
            }
        }
        g.dispose();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(im, "png", b);
        return b.toByteArray();
    }

    /** One sprite being read from sprites.txt. */
    static class Spr {
        String name;
        List<String> images = new ArrayList<>();
        /**
         * One region list per sprite image; region 0 is always the whole image, and regions=
         * entries follow as 1, 2, and so on.
         */
        List<List<int[]>> regions = new ArrayList<>();
        List<int[][]> poses = new ArrayList<>(); // per pose: nodes {x,y,region,image}, then body, attack, touch rows
        /**
         * Sequences, each a list of groups, each a list of frame codes pose*100+hold.
         */
        List<List<List<Integer>>> seqs = new ArrayList<>();
    }

    static void sprites(File f, Map<String, byte[]> e) throws Exception {
        Spr s = null;
        for (String line : lines(f)) {
            String[] t = line.split("\\s+");
            if (t[0].equals("=")) {
                // A new "=" line finishes the previous sprite; the last one is stored after the
                // loop.
                if (s != null) e.put(s.name + ".a", sprite(s));
                s = new Spr();
                s.name = t[1];
            } else if (t[0].equals("img")) {
                // Every img is a pack entry on its own, even when it also belongs to a sprite.
                e.put(t[1], image(t));
                if (s == null) continue;
                List<int[]> regs = new ArrayList<>();
                regs.add(new int[]{0, 0, num(t[2]), num(t[3])});
                for (String o : t) {
                    if (o.startsWith("regions=")) for (String r : o.substring(8).split(";")) regs.add(nums(r));
                }
                s.images.add(t[1]);
                s.regions.add(regs);
            } else if (t[0].equals("pose")) {
                pose(s, t);
            } else if (t[0].equals("seq")) {
                s.seqs.add(new ArrayList<>());
            } else if (t[0].equals("group")) {
                // A group before any seq line opens the first sequence.
                if (s.seqs.isEmpty()) s.seqs.add(new ArrayList<>());
                List<Integer> g = new ArrayList<>();
                for (int i = 1; i < t.length; i++) {
                    String[] ph = t[i].split(":");
                    int hold = ph.length > 1 ? num(ph[1]) : 0;
                    String[] range = ph[0].split("-");
                    // Both ends of the range are included; a single P runs once. "3-5:2" adds 302,
                    // 402 and 502.
                    for (int p = num(range[0]); p <= num(range[range.length - 1]); p++) g.add(p * 100 + hold);
                }
                s.seqs.get(s.seqs.size() - 1).add(g);
            } else {
                throw new IllegalStateException(f + ": " + line);
            }
        }
        if (s != null) e.put(s.name + ".a", sprite(s));
    }

    static void pose(Spr s, String[] t) {
        List<int[]> nodes = new ArrayList<>();
        int[] touch = new int[0];
        boolean attack = false;
        int repeat = 1;
        // The body box starts from extreme values, so the first node sets it.
        int x0 = Integer.MAX_VALUE, y0 = Integer.MAX_VALUE, x1 = Integer.MIN_VALUE, y1 = Integer.MIN_VALUE;
        for (int i = 1; i < t.length; i++) {
            if (t[i].equals("attack")) {
                attack = true;
            } else if (t[i].startsWith("touch=")) {
                // Semicolons are turned into commas, so "0,0,10,10;5,5,4,4" becomes eight numbers,
                // read back four at a time by sprite.
                touch = nums(t[i].substring(6).replace(';', ','));
            } else if (t[i].matches("x\\d+")) {
                repeat = num(t[i].substring(1));
            } else {
                // "1.2@-5,10" means image 1, region 2, at -5,10; with no ".R", region 0 (the whole
                // image) is used.
                String[] ir = t[i].substring(0, t[i].indexOf('@')).split("\\.");
                int[] at = nums(t[i].substring(t[i].indexOf('@') + 1));
                int img = num(ir[0]), reg = ir.length > 1 ? num(ir[1]) : 0;
                int[] r = s.regions.get(img).get(reg);
                nodes.add(new int[]{at[0], at[1], reg, img});
                x0 = Math.min(x0, at[0]);
                y0 = Math.min(y0, at[1]);
                x1 = Math.max(x1, at[0] + r[2]);
                // The box covers every node's region. Nodes 20x30 at 0,0 and 40x10 at 10,-5 give x
                // 0, y -5, width 50, height 35.
                y1 = Math.max(y1, at[1] + r[3]);
            }
        }
        // Row layout: the nodes first, then the body box, the attack box or null, and the flat
        // touch list.
        int[][] p = new int[nodes.size() + 3][];
        for (int i = 0; i < nodes.size(); i++) p[i] = nodes.get(i);
        p[nodes.size()] = new int[]{x0, y0, x1 - x0, y1 - y0};
        // The attack box is the same array as the body box.
        p[nodes.size() + 1] = attack ? p[nodes.size()] : null;
        p[nodes.size() + 2] = touch;
        // The same array is added N times, so the N poses share one array.
        for (int i = 0; i < repeat; i++) s.poses.add(p);
    }

    /** The .a layout SpriteData reads: version 1 (touch boxes present), images, sequences, regions, poses. */
    static byte[] sprite(Spr s) throws IOException {
        // With no seq or group lines, the sprite gets one sequence with one group showing pose 0,
        // hold 0.
        if (s.seqs.isEmpty()) s.seqs.add(new ArrayList<>(List.of(new ArrayList<>(List.of(0)))));
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        o.writeByte(1);
        o.writeByte(s.images.size());
        for (String n : s.images) o.writeUTF(n);
        o.writeShort(s.seqs.size());
        for (List<List<Integer>> seq : s.seqs) {
            o.writeShort(seq.size());
            for (List<Integer> g : seq) {
                o.writeShort(g.size());
                for (int v : g) {
                    // Every frame code must name a pose that exists; pose numbers count xN copies.
                    if (v / 100 >= s.poses.size()) throw new IllegalStateException(s.name + ": no pose " + v / 100);
                    o.writeShort(v);
                }
            }
        }
        // Region lists follow in image order with no count of their own; there is one per image
        // written above.
        for (List<int[]> regs : s.regions) {
            o.writeShort(regs.size());
            for (int[] r : regs) rect(o, r);
        }
        o.writeShort(s.poses.size());
        for (int[][] p : s.poses) {
            int n = p.length - 3;
            o.writeShort(n);
            for (int i = 0; i < n; i++) {
                // Each node is written as x, y, a 0 word, region, image.
                o.writeShort(p[i][0]);
                o.writeShort(p[i][1]);
                o.writeShort(0);
                o.writeShort(p[i][2]);
                o.writeShort(p[i][3]);
            }
            // An attack flag and an optional attack box come first, then the body box, then the
            // touch box count and boxes.
            o.writeBoolean(p[n + 1] != null);
            if (p[n + 1] != null) rect(o, p[n + 1]);
            rect(o, p[n]);
            o.writeShort(p[n + 2].length / 4);
            for (int i = 0; i < p[n + 2].length; i += 4) rect(o, Arrays.copyOfRange(p[n + 2], i, i + 4));
        }
        return b.toByteArray();
    }

    static void rect(DataOutputStream o, int[] r) throws IOException {
        for (int i = 0; i < 4; i++) o.writeShort(r[i]);
    }

    static void maps(File dir, Map<String, byte[]> e) throws Exception {
        String tileset = null;
        for (String line : lines(new File(dir, "maps.txt"))) {
            String[] t = line.split("\\s+");
            // A tileset line applies to every map after it until the next tileset line.
            if (t[0].equals("tileset")) {
                tileset = t[1];
                if (!e.containsKey(tileset)) throw new IllegalStateException(dir + ": no image " + tileset);
                continue;
            }
            String name = t[0];
            List<String> items = new ArrayList<>();
            int worth = 0;
            for (int i = 2; i < t.length; i++) {
                String[] nc = t[i].split("\\*");
                // Values are always read from memory.z1, whichever pack the map is in.
                int value = itemValue(nc[0]);
                for (int k = nc.length > 1 ? num(nc[1]) : 1; k > 0; k--) {
                    items.add(nc[0]);
                    // Only items worth more than 49 count. Items worth 30, 60 and 1000 add up to
                    // 1060.
                    worth += value > 49 ? value : 0;
                }
            }
            // "-" skips the check; otherwise worth must reach target+900, so target 200 needs
            // 1100.
            if (!t[1].equals("-") && worth < num(t[1]) + 900) {
                throw new IllegalStateException(dir.getName() + "/" + name + ": items worth " + worth + " for target " + t[1]);
            }
            // The level script for "3.m" is read from "3.ms".
            File ms = new File(dir, name + "s");
            String script = ms.exists() ? String.join("^", lines(ms)) : "1-199:";
            if (!script.contains("1-199:")) throw new IllegalStateException(ms + " lacks -199");
            // The tileset's PNG bytes from this pack are decoded to get its size.
            e.put(name, map(dir.getName() + "/" + name, tileset, ImageIO.read(new ByteArrayInputStream(e.get(tileset))), items, script));
        }
    }

    static int itemValue(String item) throws IOException {
        // The item's script lines are joined and searched for the first "1-13:value,N,";
        // "1-13:value,120," gives 120.
        Matcher m = Pattern.compile("1-13:value,(\\d+),").matcher(String.join("\n", lines(new File(src, "memory.z1/" + item + ".n"))));
        if (!m.find()) throw new IllegalStateException(item + ".n sets no value");
        return num(m.group(1));
    }

    /** The .m layout TileMap reads at -198: a grid of 80-pixel tiles that repeats the tileset image. */
    static byte[] map(String title, String tileset, BufferedImage set, List<String> items, String script) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        o.writeShort(0);
        o.writeUTF(title);
        o.writeUTF("DataGen");
        o.writeBoolean(false);
        o.writeShort(1);
        o.writeShort(2);
        o.writeByte(1);
        o.writeUTF(tileset);
        // Integer division drops leftover pixels: a 960x480 tileset gives 12x6 tiles.
        int cols = set.getWidth() / 80, rows = set.getHeight() / 80;
        o.writeInt(cols);
        o.writeInt(rows);
        o.writeInt(80);
        o.writeInt(80);
        o.writeByte(1);
        // Tile numbers run from 1 in row order, so each cell shows its own piece of the tileset
        // and the map reproduces the image.
        for (int i = 0; i < cols * rows; i++) o.writeShort(i + 1);
        // One zero byte per tile.
        o.write(new byte[cols * rows]);
        // 144 is 16x9 tiles of 80 pixels, the 1280x720 screen. A 12x6 map gets "1-106:0"; a 16x10
        // map gets "1-106:1".
        o.writeUTF("1-106:" + (cols * rows > 144 ? 1 : 0));
        // Spots 120 apart from x 100 and 95 apart from y 270, below the hook, shuffled the same way every build.
        List<int[]> spots = new ArrayList<>();
        // There are 50 spots, so a map with more than 50 items fails with an index error below.
        for (int r = 0; r < 5; r++) for (int c = 0; c < 10; c++) spots.add(new int[]{100 + 120 * c, 270 + 95 * r});
        // The seed is the title's hash, so each map keeps its own fixed layout from build to
        // build.
        Collections.shuffle(spots, new Random(title.hashCode()));
        o.writeShort(items.size());
        for (int i = 0; i < items.size(); i++) {
            o.writeShort(spots.get(i)[0]);
            o.writeShort(spots.get(i)[1]);
            o.writeUTF(items.get(i));
        }
        // A zero count, then the level script.
        o.writeShort(0);
        o.writeUTF(script);
        return b.toByteArray();
    }

    /** sy.sy: two pad bytes and a UTF string, LZSS-coded as literals only (flag byte 0xFF, then 8 bytes). */
    static byte[] sySy(String text) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        // Two zero pad bytes, then the string with its two-byte length.
        o.writeShort(0);
        o.writeUTF(text);
        byte[] raw = b.toByteArray();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        for (int i = 0; i < raw.length; i += 8) {
            z.write(0xFF);
            // Each chunk of up to 8 bytes is preceded by 0xFF. 19 raw bytes become FF+8, FF+8 and
            // FF+3, 22 bytes in all.
            z.write(raw, i, Math.min(8, raw.length - i));
        }
        return z.toByteArray();
    }

    /** 0.05 s of 8-bit mono silence at 8000 Hz. */
    static byte[] silentWav() {
        // 400 one-byte samples at 8000 Hz are 0.05 s.
        int n = 400;
        java.nio.ByteBuffer w = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // RIFF size 36+n, then a 16-byte fmt chunk, format 1 (PCM), one channel.
        w.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1);
        // Byte rate 8000, which is 8000 samples times one byte, with block align 1 and 8 bits per
        // sample.
        w.putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
        while (w.hasRemaining()) w.put((byte) 0x80);
        return w.array();
    }
}
