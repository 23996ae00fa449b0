/*
 * Converts spreadsheets with the Aspose.Cells Workbook class. readInput or loadFromBytes loads a
 * workbook into the single workbook field, and writeOutput saves it in another format.
 * mapToSaveCode turns outgoing file type ids into save codes, and mapFromFileFormat maps the saved
 * code back. Failures come back as negative codes: -2 for missing input or no loaded workbook, -4
 * for a null output, -7 for an unsupported type and -38 for any library failure.
 */
package Snow;

import com.aspose.cells.License;
import com.aspose.cells.Workbook;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;

final class xlsxHelper extends BaseConverter {
	private Workbook workbook;

	protected int loadLicense(InputStream input) {
		try {
			new License().setLicense(input);
			return 0;
		} catch (Exception e) {
			return -38;
		}
	}

	@Override
	protected int readInput(InputStream input) {
		if (input == null)
			return -2;
		try {
			workbook = new Workbook(input);
			return 0;
		} catch (NoClassDefFoundError e) {
			return -38;
		} catch (Exception e) {
			return -38;
		}
	}

	private int saveWorkbook(OutputStream res, int tarFileType) {
		if (res == null)
			return -4;

		if (workbook == null)
			return -2;

		if (tarFileType == 40) {
			workbook.getSaveOptions();
		}
		try {
			workbook.save(res, tarFileType);
		} catch (Exception e) {
			return -38;
		}
		return tarFileType;
	}

	/**
	 * Example: id 84 maps to save code 5, which maps back to 84 and is returned. Ids 59, 79, 88
	 * and 92 save with code 13, which has no reverse mapping, so they return 0 on success.
	 */
	@Override
	protected int writeOutput(OutputStream output, int toFileTypeID) {
		int type = mapToSaveCode(toFileTypeID);
		if (type != 255) {
			int result = this.saveWorkbook(output, type);
			if (result < 0)
				return result;
			// map the saved format back to a file type id
			int id = mapFromFileFormat(result);
			if (id > 0)
				return id;
		} else
			return -7;

		return 0;
	}

	protected int loadFromBytes(byte[] bytes) {
		if (bytes == null)
			return -2;
		// When the read fails or the format does not map, the earlier workbook is put back.
		Workbook oldData = this.workbook;
		try {
			int result = this.readInput(new ByteArrayInputStream(bytes));
			if (result < 0) {
				this.workbook = oldData;
				return result;
			}
			result = mapFromFileFormat(this.workbook.getFileFormat());
			if (result < 0)
				this.workbook = oldData;
			return result;
		} catch (Exception e) {
			this.workbook = oldData;
			return -38;
		}
	}

	private int mapToSaveCode(int toFileTypeID) {
		int type;
		switch (toFileTypeID) {
			case 59:
			case 79:
			case 88:
			case 92:
				type = 13;
				break;
			case 82:
				type = 12;
				break;
			case 84:
				type = 5;
				break;
			case 95:
				type = 6;
				break;
			case 97:
				type = 14;
				break;
			case 99:
				type = 1;
				break;
			default:
				type = 255;
		}
		return type;
	}

	private int mapFromFileFormat(int fportFmt) {
		if (5 == fportFmt
				|| 3 == fportFmt
				|| 5 == fportFmt
				|| 2 == fportFmt
				|| 5 == fportFmt
				|| 4 == fportFmt)
			return 84;
		else if (12 == fportFmt)
			return 82;
		else if (6 == fportFmt
				|| 7 == fportFmt
				|| 9 == fportFmt
				|| 8 == fportFmt)
			return 95;
		else if (14 == fportFmt)
			return 97;
		else if (1 == fportFmt)
			return 99;
		else if (12 == fportFmt)
			return 82;
		else
			return -7;

	}

}
