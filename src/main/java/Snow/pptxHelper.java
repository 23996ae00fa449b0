/*
 * Wraps Aspose.Slides to load a presentation from a stream, report its page count, render one page
 * as a BMP image and save it in another format. The loaded document and its format code are shared
 * state: 85 means a Presentation and 100 a PresentationEx, and every later operation dispatches on
 * that code and casts to match. readInput probes the stream header (OLE2 gives 85, zip gives 100)
 * and then loads, so it must run before getPageCount, renderPage or writeOutput, which otherwise
 * return -2. Failures come back as negative int codes instead of exceptions.
 */
package Snow;

import com.aspose.slides.License;
import com.aspose.slides.Presentation;
import com.aspose.slides.PresentationEx;
import com.aspose.slides.Slide;
import com.aspose.slides.SlideEx;
import com.aspose.slides.Slides;
import com.aspose.slides.SlidesEx;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

final class pptxHelper extends BaseConverter {

    /**
     * Holds either a Presentation or a PresentationEx; the casts in the methods below are only
     * correct while this agrees with format.
     */
    private Object presentation;
    /**
     * Set only after a load succeeds, so a failed load leaves the previous code in place.
     */
    int format;

    /**
     * Returns 0 when the license stream is accepted and -38 if setLicense throws anything.
     */
    protected int applyLicense(InputStream inputStream) {

        int status;
        try {

            new License().setLicense(inputStream);
            status = 0;

        } catch (Exception e) {

            status = -38;
        }

        return status;
    }

    private int loadPresentation(InputStream inputStream) {

        int status;
        try {

            // The assignment happens only if the constructor returns, so on failure the previous
            // document and format stay untouched.
            presentation = new Presentation(inputStream);
            format = 85;
            status = 0;

        } catch (Exception e) {

            status = -38;
        }

        return status;
    }

    private int loadPresentationEx(InputStream inputStream) {

        int status;
        try {

            presentation = new PresentationEx(inputStream);
            format = 100;
            status = 0;

        } catch (Exception e) {
            // Only a wrapped cause is inspected; an exception with no cause is a plain -38 load
            // failure.
            if (e.getCause() != null) {

                // Detects a NoClassDefFoundError for the metafiles package; String.valueOf turns a
                // null message into "null" so toLowerCase cannot throw.
                if (String.valueOf(e.getCause().getMessage()).toLowerCase().startsWith("com/aspose/metafiles/") && e.getCause().getClass() == NoClassDefFoundError.class) {

                    // the metafiles library was missing; retry once it has been made available
                    if (!metafilesHelper.isCreated() && metafilesHelper.isAvailable()) {
                        try {
                            // reset rewinds to the stream's mark so the recursive retry parses
                            // from the start; a stream that cannot reset yields -24.
                            inputStream.reset();
                            status = loadPresentationEx(inputStream);
                        } catch (IOException resetException) {
                            status = -24;
                        }
                    } else {
                        status = -24;
                    }

                } else if (String.valueOf(e.getCause().getMessage()).toLowerCase().startsWith("com/sun/media/jai/") && e.getCause().getClass() == NoClassDefFoundError.class) {

                    // Missing JAI imaging classes are reported as -24 with no retry.
                    status = -24;

                } else {

                    status = -38;
                }

            } else {

                status = -38;
            }
        }

        return status;
    }

    /**
     * An XOR of two ints is zero only when they are equal, so the first test means the format is
     * neither 85 nor 100. A null stream is rejected with -2 before the format is checked.
     */
    protected int loadAs(InputStream inputStream, int format) {

        int status;
        if (inputStream == null) {

            status = -2;

        } else if (0 != (85 ^ format) && 0 != (100 ^ format)) {

            status = -7;

        } else if (0 == (85 ^ format)) {

            status = loadPresentation(inputStream);

        } else if (0 == (100 ^ format)) {

            status = loadPresentationEx(inputStream);

        } else {

            status = -7;
        }

        return status;
    }

    @Override
    protected int readInput(InputStream inputStream) {

        // The probe leaves the stream rewound, so loadAs sees the whole content; a probe failure
        // passes -7 on as the format, which loadAs also rejects with -7.
        return this.loadAs(inputStream, this.probeFormat((Object) inputStream));
    }

    private int getLastSlideIndex(Presentation presentation) {

        int pageCount;
        try {

            // Reports the last slide position as the page count; any library exception becomes
            // -38.
            pageCount = ((Slides) presentation.getSlides()).getLastSlidePosition();

        } catch (Exception e) {

            pageCount = -38;
        }

        return pageCount;
    }

    private int getLastSlideNumber(PresentationEx presentationEx) {

        int pageCount;
        // Defensive check: only a PresentationEx load sets format 100.
        if (this.format != 100) {

            pageCount = -7;
        } else {

            try {

                SlidesEx slides = presentationEx.getSlides();
                int slidesCount = slides.getCount();
                // Starting at 0 makes an empty deck report 0 pages; the result is the highest
                // slide number, so slides numbered 3 and 4 report 4.
                pageCount = 0;

                for (int slidesIterator = 0; slidesIterator < slidesCount; slidesIterator++) {
                    int slideNumber = slides.get_Item(slidesIterator).getSlideNumber();
                    if (slideNumber > pageCount) {
                        pageCount = slideNumber;
                    }
                }

            } catch (Exception e) {

                pageCount = -38;
            }
        }

        return pageCount;
    }

    /**
     * Returns -2 with nothing loaded, -7 for an unknown format, otherwise the count from the
     * matching helper.
     */
    protected int getPageCount() {

        int i;
        if (this.presentation == null) {

            i = -2;

        } else if (0 != (85 ^ this.format) && 0 != (100 ^ this.format)) {

            i = -7;

        } else if (0 == (85 ^ this.format)) {

            i = getLastSlideIndex((Presentation) this.presentation);

        } else if (0 == (100 ^ this.format)) {

            i = getLastSlideNumber((PresentationEx) this.presentation);

        } else {

            i = -7;
        }

        return i;
    }

    private int saveLegacy(Presentation presentation, OutputStream outputStream, int saveMode) {

        try {

            presentation.save(outputStream, saveMode);
            // Returning the mode rather than 0 lets writeOutput map it back to an external format
            // code.
            return saveMode;

        } catch (Exception th) {

            return -38;
        }
    }

    private static int saveModern(PresentationEx presentationEx, OutputStream outputStream, int saveMode) {

        try {

            presentationEx.save(outputStream, saveMode);
            return saveMode;

        } catch (Exception th) {

            return -38;
        }
    }

    /**
     * Checks run in a fixed order: a null output gives -4, a mode other than 0 or 1 gives -7, no
     * document gives -2.
     */
    private int saveTo(OutputStream outputStream, int saveMode) {

        int intFormat;
        if (outputStream == null) {
            return -4;
        }
        if (saveMode != 1 && saveMode != 0) {
            return -7;
        }
        if (null == this.presentation) {
            return -2;
        }
        if (85 == this.format) {
            intFormat = saveLegacy((Presentation) this.presentation, outputStream, saveMode);
            return intFormat;
        }
        if (100 != this.format) {
            return -7;
        }
        intFormat = saveModern((PresentationEx) this.presentation, outputStream, saveMode);
        return intFormat;
    }

    private int renderLegacyThumbnail(Presentation presentation, ByteArrayOutputStream byteArrayOutputStream, int pageDisplayNumber) {

        // Clearing first means the buffer holds only this page's image, and its size is the
        // returned byte count.
        byteArrayOutputStream.reset();
        try {

            Slides slides = presentation.getSlides();
            int slidesCounter = slides.getCount();

            // A page number above the slide count fails fast with -11 without scanning.
            if (pageDisplayNumber <= slidesCounter) {

                for (int i = 0; i < slidesCounter; i++) {

                    Slide slide = slides.get_Item(i);

                    if (slide.getSlidePosition() == pageDisplayNumber) {

                        Dimension slideSize = presentation.getSlideSize();

                        // The image is rendered at the slide's own size and encoded as BMP.
                        ImageIO.write(slide.getThumbnail(new Dimension(slideSize.width, slideSize.height)), "bmp", byteArrayOutputStream);

                        byteArrayOutputStream.flush();
                        int bytesWritten = byteArrayOutputStream.size();
                        return bytesWritten;
                    }
                }

                // Reached when no slide has the requested position.
                return -11;
            }

            int i = -11;
            return i;

        } catch (Exception th) {
            return -38;
        }
    }

    private int renderModernThumbnail(PresentationEx presentationEx, ByteArrayOutputStream byteArrayOutputStream, int pageDisplayNumber) {

        byteArrayOutputStream.reset();

        try {

            SlidesEx slides = presentationEx.getSlides();
            int slidesCounter = slides.getCount();
            if (pageDisplayNumber <= slidesCounter) {

                for (int i = 0; i < slidesCounter; i++) {

                    SlideEx slide = slides.get_Item(i);
                    // Slides are matched by slide number, not by list index.
                    if (slide.getSlideNumber() == pageDisplayNumber) {

                        // scale the slide so that it renders 3300 pixels wide
                        float scale = (float) (3300.0 / presentationEx.getSlideSize().getSize().getWidth());

                        ImageIO.write(slide.getThumbnail(scale, scale), "bmp", byteArrayOutputStream);
                        byteArrayOutputStream.flush();

                        int bytesWritten = byteArrayOutputStream.size();
                        return bytesWritten;
                    }
                }

                return -11;
            }

            int i = -11;
            return i;

        } catch (Exception th) {

            return -38;
        }
    }

    /**
     * A null buffer gives -4 and no document gives -2; catching Throwable also turns errors such
     * as NoClassDefFoundError into -38.
     */
    protected int renderPage(ByteArrayOutputStream byteArrayOutputStream, int pageNumber) {

        if (byteArrayOutputStream == null) {

            return -4;
        }
        if (this.presentation == null) {

            return -2;
        }

        try {

            if (this.format == 85) {

                return renderLegacyThumbnail((Presentation) this.presentation, byteArrayOutputStream, pageNumber);

            } else if (this.format != 100) {

                return -7;
            }

            return renderModernThumbnail((PresentationEx) this.presentation, byteArrayOutputStream, pageNumber);

        } catch (Throwable th) {

            return -38;
        }
    }

    @Override
    protected int writeOutput(OutputStream outputStream, int format) {

        // Worked example: 59 maps to mode 1, saving returns 1, and mapFromInternal(1) gives 59
        // back. 100 maps to mode 3, which saveTo rejects with -7.
        int internalFormat = mapToInternal(format);

        if (0 <= internalFormat) {

            int saveResult = saveTo(outputStream, internalFormat);
            // Negative save codes pass through unchanged.
            if (saveResult < 0) {
                return saveResult;
            }
            int externalFormat = mapFromInternal(saveResult);
            // A positive external code is returned; anything else reports 0.
            if (externalFormat > 0) {
                return externalFormat;
            }
            return 0;

        }

        // Caller format codes with no mapping give -7.
        return -7;
    }

    protected int detectFormat(byte[] header) {

        // A null header gives -2, fewer than 8 bytes gives -13.
        if (header == null) {
            return -2;
        } else if (header.length < 8) {

            return -13;
        } else if (Snowbnd.isOle2Compound(header)) {
            // trial load; the current document is restored afterwards
            Object backupPresentation;
            int backupFormat = this.format;
            backupPresentation = this.presentation;
            // Trial load over the header bytes alone; loadAs overwrites presentation and format on
            // success, so both are saved before and restored after.
            int loadResult = loadAs(new ByteArrayInputStream(header), 85);
            this.presentation = backupPresentation;
            this.format = backupFormat;

            // The format is confirmed only if the trial parse succeeded; otherwise control falls
            // through to -7.
            if (0 <= loadResult) {
                return 85;
            }

        } else if (Snowbnd.isZip(header)) {
            Object backupPresentation;
            int backupFormat = this.format;
            backupPresentation = this.presentation;
            int loadResult = loadAs(new ByteArrayInputStream(header), 100);
            this.presentation = backupPresentation;
            this.format = backupFormat;

            if (0 <= loadResult) {
                return 100;
            }
        }
        return -7;
    }

    private int probeFormat(Object stream) {

        try {

            // Any stream that is not a ByteArrayInputStream throws here and is reported as -7.
            ByteArrayInputStream inputStream = (ByteArrayInputStream) stream;
            // Reads up to 64 bytes; a shorter stream leaves the rest of the array zero.
            byte[] header = new byte[64];
            inputStream.read(header);
            // Rewinds to the mark, which is the start unless mark was called, so the following
            // load reads from the beginning.
            inputStream.reset();

            // OLE2 is tested before zip; a header matching neither gives -7.
            if (Snowbnd.isOle2Compound(header)) {
                return 85;
            } else if (!Snowbnd.isZip(header)) {
                return -7;
            }

            return 100;

        } catch (Throwable ex) {
            return -7;
        }
    }

    /**
     * Several caller codes share one save mode; only the results 0 and 1 are accepted by saveTo,
     * so codes mapped to 3 or 5 end as -7.
     */
    private int mapToInternal(int format) {

        switch (format) {
            case 0:
                return 5;
            case 9:
                return 5;
            case 10:
                return 5;
            case 59:
                return 1;
            case 79:
                return 1;
            case 85:
                return 0;
            case 88:
                return 1;
            case 92:
                return 1;
            case 100:
                return 3;
            default:
                return -1;
        }
    }

    private int mapFromInternal(int format) {

        // Inverse of the accepted save modes; because several codes collapse, mode 1 always
        // reports 59 even when 79, 88 or 92 was requested.
        switch (format) {
            case 0:
                return 85;
            case 1:
                return 59;
            case 3:
                return 100;
            case 5:
                return 0;
            default:
                return -7;
        }
    }
}
