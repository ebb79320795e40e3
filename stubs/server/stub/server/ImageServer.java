/*
 * Stand-in for the image CDN at cdn.game.example: serves pictures it draws in memory at install
 * (one PNG, one GIF); any other path is a 404.
 */
package stub.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class ImageServer {

    public static final String HOST = "cdn.game.example";
    public static final String PNG = "https://" + HOST + "/img/splash.png";
    public static final String GIF = "https://" + HOST + "/img/loading.gif";
    public static final int SIZE = 32;

    private ImageServer() {
    }

    static void install() {
        try {
            serve("/img/splash.png", "png", "image/png", Color.ORANGE);
            serve("/img/loading.gif", "gif", "image/gif", Color.BLUE);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void serve(String path, String format, String type, Color color) throws IOException {
        BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, SIZE, SIZE);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        byte[] body = out.toByteArray();
        StubServer.route(HOST, path, request -> new StubServer.Reply(200, type, body));
    }
}
