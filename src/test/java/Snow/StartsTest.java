package Snow;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

/** The programs, run with java -cp as the README says. */
public class StartsTest {
	/** Runs main class cls in a new JVM on this class path and returns what it prints. */
	static String run(String cls, String... args) throws Exception {
		String[] cmd = new String[args.length + 5];
		cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
		cmd[1] = "-Djava.awt.headless=true";
		cmd[2] = "-cp";
		cmd[3] = System.getProperty("java.class.path");
		cmd[4] = cls;
		System.arraycopy(args, 0, cmd, 5, args.length);
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		InputStream in = p.getInputStream();
		for (int c; (c = in.read()) != -1;)
			o.write(c);
		assertEquals(0, p.waitFor());
		return o.toString("UTF-8");
	}

	@Test
	public void xmlParserPrintsTheChildXml() throws Exception {
		String s = run("Snow.SnowXMLParser").trim();
		assertTrue(s, s.startsWith("<property name=\"projectName\" dql=\"select project_name from project_customizations"));
		assertTrue(s, s.endsWith("/>"));
		assertFalse(s, s.contains("stampData"));
	}

	/** The element after a self-closing one is found, and it keeps none of the first one's attributes. */
	@Test
	public void xmlParserFindsTheElementAfterASelfClosingOne() throws Exception {
		java.util.Vector v = SnowXMLParser.getXMLTagValue("<a x=\"1\"/><a/>", "a");
		assertEquals(2, v.size());
		assertNull(((XMLNode) v.get(1)).getAtttrbutes());
	}

	@Test
	public void convertExampleEndsAtTheLicenceCheck() throws Exception {
		File in = File.createTempFile("conv", ".png"), out = File.createTempFile("conv", ".tif");
		in.deleteOnExit();
		out.deleteOnExit();
		out.delete();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", in);
		String s = run("SnowConvert", in.getPath(), out.getPath(), "43");
		assertTrue(s, s.contains("IMGLOW_get_filetype: " + new Snowbnd().IMGLOW_get_filetype(in.getPath()) + "\n"));
		assertTrue(s, s.contains("IMGLOW_get_pages: 1\n"));
		assertTrue(s, s.contains("IMG_decompress_bitmap: -19\n"));
		assertTrue(s, s.contains("IMG_save_bitmap: -13\n"));
		assertFalse(out.exists());
		assertTrue(s, run("SnowConvert").startsWith("usage: SnowConvert"));
	}
}
