import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The app's images by number. No art ships with the app: each number is a blank placeholder of
 * a fixed size and colour, made once and cached, so the same number always gives the same object.
 */
class Icons {
    /**
     * Width, height and colour by number; a number without a row gets a grey 16 x 16 image.
     */
    private static final int[][] sizes = {
        {10, 16, 16, 0x404040}, {11, 16, 16, 0x707070}, {12, 16, 16, 0xA0A0A0},
        {13, 16, 16, 0xD0D0D0}, {14, 40, 40, 0xD0D0D0}, {15, 125, 50, 0xD0D0D0}, {16, 125, 125, 0x606060},
        {17, 40, 40, 0xF0F0F0}, {19, 40, 40, 0xFFFFFF}, {20, 125, 50, 0xFFFFFF},
        {23, 48, 48, 0x9CBB4E}, {24, 80, 20, 0x9CBB4E}, {25, 80, 20, 0x5A7A2E},
        {26, 16, 16, 0xE0A000}, {28, 10, 10, 0xA0A0A0}, {29, 10, 10, 0x9CBB4E},
        {31, 60, 20, 0x2B5580}, {33, 10, 10, 0x808080}, {34, 10, 10, 0xFFD000},
        {35, 10, 10, 0xFFD000}, {36, 10, 10, 0x808080}, {37, 16, 16, 0xFF8000},
        {38, 16, 16, 0x808080}, {51, 20, 20, 0xFFFFFF}, {52, 20, 20, 0x9CBB4E}
    };
    private static final Image[] cache = new Image[64];

    public static final synchronized Image getIcon(int number) {
        if (cache[number] == null) {
            int[] size = {number, 16, 16, 0xA0A0A0};
            for (int i = 0; i < sizes.length; i++) {
                if (sizes[i][0] == number) {
                    size = sizes[i];
                }
            }
            Image image = Image.createImage(size[1], size[2]);
            Graphics g = image.getGraphics();
            g.setColor(size[3]);
            g.fillRect(0, 0, size[1], size[2]);
            cache[number] = image;
        }
        return cache[number];
    }

    /**
     * Alignment as in TextLayout.drawAlignedString: 0-2 left, 3-5 centred, 6-8 right edge at x;
     * within each group top, middle, bottom edge at y.
     */
    public static final void drawIcon(Graphics g, Image image, int x, int y, int alignment) {
        g.drawImage(image, x - (alignment / 3) * image.getWidth() / 2, y - (alignment % 3) * image.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * A copy of image scaled, by nearest pixel, to the size of reference.
     */
    public static final Image resizeTo(Image image, Image reference) {
        int w = reference.getWidth();
        int h = reference.getHeight();
        int sw = image.getWidth();
        int sh = image.getHeight();
        int[] source = new int[sw * sh];
        image.getRGB(source, 0, sw, 0, 0, sw, sh);
        int[] scaled = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                scaled[y * w + x] = source[(y * sh / h) * sw + x * sw / w];
            }
        }
        return Image.createRGBImage(scaled, w, h, true);
    }
}
