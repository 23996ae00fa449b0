import Snow.Snowbnd;

/**
 * Example: decodes page 1 of a file and saves it in another format.
 *
 * java -cp target/classes:... SnowConvert in-file out-file save-type
 *
 * Prints the file type, the page count, and the result code of the decode and the save.
 */
public class SnowConvert {
	public static void main(String[] args) {
		if (args.length != 3) {
			System.out.println("usage: SnowConvert in-file out-file save-type");
			return;
		}
		Snowbnd band = new Snowbnd();
		System.out.println("IMGLOW_get_filetype: " + band.IMGLOW_get_filetype(args[0]));
		System.out.println("IMGLOW_get_pages: " + band.IMGLOW_get_pages(args[0]));
		System.out.println("IMG_decompress_bitmap: " + band.IMG_decompress_bitmap(args[0], 0));
		System.out.println("IMG_save_bitmap: " + band.IMG_save_bitmap(args[1], Integer.parseInt(args[2])));
	}
}
