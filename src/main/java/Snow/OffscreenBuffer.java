/*
 * Creates an off-screen image of a given size and returns its Graphics, then later collects its
 * pixel data for a Snowbnd. The running Java version decides the route. From 1.2 on, it uses a
 * DataBuffer loaded by the name Snow.BitmapDataBuffer and reused once created. Below that, it uses
 * the container's own createImage and a RunLengthGrabber. createGraphics records width, height and
 * the version, so it must run before grabImageData.
 */
package Snow;

import java.awt.Graphics;
import java.awt.Image;
import java.util.StringTokenizer;

class OffscreenBuffer {
    Image image;
    RunLengthGrabber grabber;
    int width;
    int height;
    /**
     * Major.minor of the running Java, set by createGraphics and read by grabImageData to pick the
     * same route.
     */
    double javaVersion;
    DataBuffer buffer = null;

    Graphics createGraphics(Snowbnd snowbnd, int width, int height) {
        Graphics graphics = null;
        String version = System.getProperty("java.version");
        this.width = width;
        this.height = height;
        if (version != null) {
            StringTokenizer tokenizer = new StringTokenizer(version, ".");
            int tokenCount = tokenizer.countTokens();
            String major = tokenizer.nextToken();
            String minor = "0";
            if (tokenCount > 1) {
                minor = tokenizer.nextToken();
            }

            // For example, 1.8.0_292 gives 1.8, 11.0.2 gives 11.0, and a single token such as 17
            // gives 17.0.
            this.javaVersion = (new Double(major + "." + minor)).doubleValue();
        } else {
            this.javaVersion = 1.0D;
        }

        if (this.javaVersion >= 1.2D) {
            try {
                if (this.buffer == null) {
                    // Loaded by name and kept, so later calls reuse the same DataBuffer.
                    this.buffer = (DataBuffer)Class.forName("Snow.BitmapDataBuffer").newInstance();
                }

                this.image = this.buffer.createImage(snowbnd, width, height);
                graphics = this.buffer.getBufferedImageGraphics();
            } catch (Exception e) {
                // The trace is printed and graphics stays null for the caller.
                e.printStackTrace();
            }
        } else {
            this.image = snowbnd.parentContainer.createImage(width, height);
            graphics = this.image.getGraphics();
        }

        return graphics;
    }

    int grabImageData(Snowbnd snowbnd) {
        if (this.javaVersion >= 1.2D) {
            try {
                if (this.buffer == null) {
                    this.buffer = (DataBuffer)Class.forName("Snow.BitmapDataBuffer").newInstance();
                }

                return this.buffer.getImageData(snowbnd, this.height, this.width);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            // Grabs the whole image; any failure is swallowed, and this route always returns 0.
            this.grabber = new RunLengthGrabber(this.image, 0, 0, this.width, 1, null, 0, this.height, snowbnd);

            try {
                this.grabber.grabPixels();
            } catch (Exception e) {
            }

            this.grabber = null;
            return 0;
        }
    }
}
