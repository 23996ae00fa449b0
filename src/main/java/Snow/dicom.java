package Snow;

/**
 * dicom - DICOM image decoder class
 */
final class dicom {
    
    static String sopClassXa = "1.2.840.10008.5.1.4.1.1.12.1";   
    static String sopClassUs = "1.2.840.10008.5.1.4.1.1.6";    
    static String sopClassCt = "1.2.840.10008.5.1.4.1.1.3";  
    static String mediaStorageDir = "1.2.840.10008.1.3.10";   
    static String implicitLittle = "1.2.840.10008.1.2";
    static String explicitLittle = "1.2.840.10008.1.2.1";
    static String jpegBaseline = "1.2.840.10008.1.2.4.70";
    static String transferRoot = "1.2.840.10008.1.3";    
    static String implicitBig = "1.2.840.10008.1.2.2";
    static String rleLossless = "1.2.840.10008.1.2.5";    
    static String jpegLossless = "1.2.840.10008.1.2.4.50";  
    
    static int byteOrderMode = 0;  // 0 = implicit VR, 1 = explicit VR
    
    /* set this 2 byte hex value to inform the swap functions to use the
     * appropriate byte swapping routines for big endian / little endian 
     */
    static int littleEndianTag = 0x4949;  // macro value for Intel
    
    static final int decodeImage(int offset, Snowbnd snowbnd, ByteStream stream) {
        Dib dib = null;
        
        int[] group = new int[1];
        int[] temp = new int[1];
        int[] element = new int[1];
        int[] length = new int[1];
        byte[] buffer = new byte[100];
        
        // Metadata variables
        int xa = 0;
        int us = 0;
        int p_planar = 0;
        int p_echo = 0;
        int p_rev = 0;
        int bc = 0;
        int bc0 = 0;
        int height = 0;
        int width = 0;
        int bitCount = 0;
        int result = 0;

        byteOrderMode = 0;
        littleEndianTag = 0x4949;  // macro value for Intel

        // seek to the specified offset in the image
        
        stream.seekSafe(offset, 0);
        TextRecord2 blockUnderflow = new TextRecord2();
        
        if (blockUnderflow == null) {
            return -1;
        }
        // peek into the first element in the file
        
        stream.seekSafe(offset, 0);
        
        readElementTag(stream, group, element, length);
        
        stream.seekSafe(length[0], 1);
        readElementTag(stream, temp, element, length);
        
        if (group[0] == temp[0] && group[0] != 0x0000) {
            // there is no file meta information, back to start
            stream.seekSafe(offset, 0);
            xa = 0;
            
        } else {
            stream.seekSafe(offset, 0);
            
            // read the meta info
            
            result = readMetaHeader(stream, blockUnderflow);
            if (result < 0) {
                return result;
            }
            
            // pick the byte order and encoding from the transfer syntax
            
            if ((blockUnderflow.text4).equals(implicitLittle)) {
                // implicit little endian
                littleEndianTag = 0x4949;
                byteOrderMode = 0;
                if ((blockUnderflow.text4).equals(jpegBaseline)) {
                    xa = 1;
                } else {
                    xa = 0;
                }
            } else if ((blockUnderflow.text4).equals(explicitLittle)) {
                // explicit little endian
                littleEndianTag = 0x4949;
                byteOrderMode = 1;
                if ((blockUnderflow.text4).equals(jpegBaseline)) {
                    xa = 1;
                }
                else if (((blockUnderflow.text7) != null) && ((blockUnderflow.text7
                                                                ).equals("GEPAC"))) {
                    us = 1;
                } else {
                    xa = 0;
                }
            } else if ((blockUnderflow.text4).equals((String) implicitBig)) {
                // big endian
                littleEndianTag = 0x4d4d;
                byteOrderMode = 1;
                if ((blockUnderflow.text4).equals(jpegBaseline)) {
                    xa = 1;
                } else xa = 0;
            } else if ((blockUnderflow.text4).equals((String) rleLossless)) {
                // RLE Lossless
                littleEndianTag = 0x4949;
                byteOrderMode = 1;
                xa = 1;
                us = 0;
            } else if ((blockUnderflow.text4).equals((String) jpegLossless)) {
                // JPEG
                byteOrderMode = 1;
                xa = 1;
                us = 1;
            }
        }
        
        // create a dib from scratch
        
        dib = new Dib();
        if (dib == null) {
            return -1;
        }
        
        dib.header = new Dib_Head();
        if (dib.header == null) {
            return -1;
        }
        
        // loop though the elements until we get to the
        // actual image data and jump into that if
        // appropriate
        
        while (true) {
            
            if ((result = readElementTag(stream, group, element, length)) < 0) {
                return result;
            }
            if (group[0] == 0x0018 && element[0] == 0x1063) {
                
                byte[] foo = new byte[(length[0])];
                stream.readBytesSafe(foo, 0, length[0]);  // skip it
                continue;
                
            } else if (group[0] == 0x0028) {
                switch (element[0]) {
                case 0x0010: 
                    height = (swapShort(stream.readShort(), dicom.littleEndianTag));
                    height &= 0x0000ffff;
                    break;
                case 0x0011: 
                    width = (swapShort(stream.readShort(), dicom.littleEndianTag));
                    width &= 0x0000ffff;
                    break;
                case 0x0006: 
                    p_planar = (swapShort(stream.readShort(), dicom.littleEndianTag));
                    p_planar &= 0x0000ffff;
                    break;
                case 0x0100: 
                    bc = (swapShort(stream.readShort(), dicom.littleEndianTag));
                    bc &= 0x0000ffff;
                    break;
                case 0x0101: 
                    bc0 = (swapShort(stream.readShort(), dicom.littleEndianTag));
                    bc0 &= 0x0000ffff;
                    break;
                case 0x0102: 
                    p_echo = (swapShort(stream.readShort(), dicom.littleEndianTag));
                    p_echo &= 0x0000ffff;
                    break;
                case 0x0103: 
                    p_rev = (swapShort(stream.readShort(), dicom.littleEndianTag));
                    p_rev &= 0x0000ffff;
                    break;
                case 0x0004: {
                    int count = Math.min(Math.max(length[0], 0), buffer.length - 1);
                    stream.readBytesSafe(buffer, 0, count);
                    if (length[0] > count) {
                        stream.seekSafe(length[0] - count, 1);  // skip the rest
                    }
                    if (count > 0 && buffer[count - 1] == 32) buffer[count - 1] = 0;
                    else buffer[count] = 0;
                    break;
                }
                
                default: 
                    stream.seekSafe(length[0], 1);  // skip it
                    break;
                }
            } else if (group[0] == 0x7fe0 && element[0] == 0x0010) {
                
                if (xa == 0 && length[0] == -1) {
                    
                    return -3;
                    
                } else if (xa != 0 && length[0] != -1) {
                    return -3;
                    
                } else if (xa == 0 || length[0] != -1) {
                    if (us == 1) {
                        stream.seekSafe(length[0], 1);
                        us = 0;
                        group[0] = 0;
                        element[0] = 0;
                        xa = 0;
                    }
                } else if (us == 1) {
                    // read in the image as a jpeg and return the decoder's result
                    return (jpeg.decodeImage(stream.seekSafe(0, 1), snowbnd, stream));
                }
            } else 
             if (length[0] > 0) {
                stream.seekSafe(length[0], 1);
            }
            
            // if the group element is for the pixel data
            // break out of the while loop
            
            if (group[0] == 0x7fe0 && element[0] == 0x0010) {
                break;
            }
        }
        
        // fill in some of the DIB structure
        
        if (bc0 == 12) {
            bitCount = 16;
        } else if (bc0 == 16) {
            bitCount = 16;
        } else if (bc0 == 15) {
            bitCount = 16;
        } else if (bc0 == 10) {
            bitCount = 16;
        } else if (bc0 == 8) {
            bitCount = 8;
        } else if (bc0 == 24) {
            bitCount = 24;
        }
        
        // or rgb only
        
        if ((new String(buffer, 0, 0, 3)).equals("RGB")) {
            bitCount = 24;
        }
        
        dib.header.biSize = 40;
        dib.header.biPlanes = 1;
        dib.header.biClrUsed = 0;
        dib.header.biClrImportant = 0;
        dib.header.biWidth = width;
        dib.header.biHeight = height;
        dib.header.biXPelsPerMeter = 0;
        dib.header.biYPelsPerMeter = 0;
        dib.header.biBitCount = (short) bitCount;

        dib.header.biSizeImage = SnbdUtil.bytesPerRow(((dib.header.biWidth)),
                                         (short) (dib.header.biBitCount))
            * (dib.header.biHeight);
        dib.header.biCompression = 0;
        dib.header.biClrUsed = 0;
        
        // allocate the RGB lookup table for palette images
        
        if ((dib.header.biBitCount) < 24) {
            dib.pRgb = new Rgbquad[256];
            for (int ip = 0; ip < 256; ++ip) {
                dib.pRgb[ip] = new Rgbquad();
            }
        }
        
        // create some better color tables
        
        String colorTable = new String(buffer, 0, 0, 11);
        if (colorTable.equals("MONOCHROME2")) {
            SnbdUtil.setPalette(dib, "tiff");
        } else if (colorTable.equals("MONOCHROME1")) {
            SnbdUtil.setPalette(dib, "tiff");
        } else if (bc0 == 12) {
            SnbdUtil.setPalette(dib, "tiff");
        }
        
        // open the output device
        
        if ((offset = snowbnd.initFromDib(dib)) < 0) return offset;
        
        // if this is a compressed image, there is a dummy tag
        // <FFFE,E000> with a length of some size, this element
        // is the first fragment which is used as the table
        // of offsets containing the offsets to the fragments
        // which contain the actually compressed image data
        
        if (xa != 0) {
            readElementTag(stream, group, element, length);
            if (group[0] != 0xfffe || element[0] != 0xe000) {
                return -3;
            }
            
            // the table is not used, so skip it
            
            stream.seekSafe(length[0], 1);
            
            // read the actual fragment which is really
            // the entire compressed image, skip the
            // first 4 bytes
            
            readElementTag(stream, group, element, length);
            length[0] = stream.readInt();
            length[0] = stream.readInt();
            length[0] = dicom.swapInt(length[0], littleEndianTag);
            stream.seekSafe(length[0] - 8, 1);
        }
        
        // either decompress the buffer, or read in the uncompressed
        // data and write it
        
        if ((offset = writeRows(dib, stream, snowbnd, bc, bc0,
                                 p_echo, p_rev, xa)) < 0) return offset;
        
        return 0;  // everything is okay
        
    }
    
    
    private static final int writeRows(Dib dib, ByteStream stream, Snowbnd snowbnd,
                                        int bc,int bc0,int bst, int bsr,int xa) {
        int iheight = 0;
        int x1 = 0;
        int y1 = 0;
        int iwidth = 0;
        int x2 = 0;
        int len = 0;
        int inc = 0;
        int o = 0;
        int rowBytes = 0;
        int status = 0;
        int a0 = 0;
        int a1 = 0;
        int a2 = 0;
        int a3 = 0;
        
        byte[] inb = null;  // compressed input buffer
        byte[] temp = null;
        byte[] buffer = null;
        final int BUFFPAD = 2000;
        
        // determine the row length
        
        if (bc == 12) {
            iwidth = (dib.header.biWidth) * 12 / 8;
            temp = new byte[((dib.header.biWidth) * 2)];
        } else {
            
            iwidth = ((dib.header.biWidth)) * ((dib.header.biBitCount) / 8);
        }
        iheight = (dib.header.biHeight);
        rowBytes = SnbdUtil.bytesPerRow((dib.header.biWidth),
                                   (short) (dib.header.biBitCount));
        len = 0;
        
        // get the input buffer
        
        inc = Defines.IBUFFSZ;
        
        if (xa != 0) {
            
            // allocate buffer area for the compressed image
            
            inb = new byte[Defines.IBUFFSZ + BUFFPAD];
            if (inb == null) return -1;
            
            inc = Defines.IBUFFSZ;
            buffer = new byte[iwidth + BUFFPAD];
            if (buffer == null) return -1;
            
            // prime the buffer
            
            a3 = stream.readBytesSafe(inb, 0, inc);
        } else {
            
            buffer = new byte[iwidth + BUFFPAD];
            if (buffer == null) return -1;
            
        }
        
        // for each line
        
        for (x1 = 0, y1 = 0; y1 < iheight; y1++) {
            
            // if non compressed data file, reading directly into the
            // output buffer, otherwise decompress the data
            
            if (xa != 0) {
                
                // get some data if the compressed buffer has less
                // than two rows of data remaining
                
                if (len + iwidth * 2 >= inc) {
                    
                    if (len > inc) {
                        return -3;
                    }
                    
                    // move the residual data to the beginning and refill the rest
                    
                    int i = inc - len;
                    System.arraycopy(inb, len, inb, 0, i);
                    
                    // fill the buffer
                    
                    stream.readBytesSafe(inb, i, inc - i);
                    len = 0;  // the buffer is now at the compressed pixels
                }
                
                // loop until we have reconstructed a full row
                
                x1 = 0;
                a0 = 0;
                a1 = 0;
                a2 = 0;
                a3 = 0;
                
                while (x1 < iwidth) {
                    if (len + 2 > inb.length) {
                        return -3;
                    }
                    a0 = inb[len++] & 0xff;
                    
                    // run of one repeated byte
                    
                    if ((a0 & 0x80) != 0) {
                        a0 ^= 0xff;
                        a0 += 2;
                        a1 = inb[len++] & 0xff;
                        for (a2 = 0; a2 < a0; a2++) {
                            buffer[a2 + x1] = (byte) a1;
                        }
                        x1 += a0;
                    } else {
                        ++a0;
                        if (len + a0 > inb.length) {
                            return -3;
                        }
                        a3 = len;
                        System.arraycopy(inb, a3, buffer, x1, a0);
                        x1 += a0;
                        len += a0;
                    }
                }
            } else {
                // read the data into the buffer
                
                SnbdUtil.clearBytes(buffer, 0, iwidth);
                if ((status = stream.readBytesSafe(buffer, 0, iwidth)) < 0) return status;
            }
            
            // remap 16 bit pixels based on parameters
            
            if (bc == 16) {
                
                // convert the bytes from little/big endian as needed
                
                if (dicom.littleEndianTag != 0x4d4d) {
                    for (o = 0; o < dib.header.biWidth * 2; o += 2) {
                        x1 = buffer[o];
                        buffer[o] = buffer[o + 1];
                        buffer[o + 1] = (byte)x1;
                    }
                }
                
                // if the high bit is the top stored bit, shift the stored
                // bits up to the top of the 16 bit sample
                
                if (bc0 < 16 && bst == bc0 - 1) {
                    for (x1 = o = 0; x1 < dib.header.biWidth; x1++) {
                        x2 = ((buffer[o] & 0xff) << 8) | (buffer[o + 1] & 0xff);
                        
                        // remap value (x2)
                        
                        x2 = (x2 << ((16 - bc0))) & 0x00fff0;
                        
                        // put it back into the buffer
                        
                        buffer[o] = (byte) ((x2 >> (8)) & 0xff);
                        buffer[o + 1] = (byte) (x2 & 0xff);
                        o += 2;
                    }
                }
                
                // offset signed pixel values
                
                if (bsr == 1) {
                    for (x1 = o = 0; x1 < dib.header.biWidth; x1++) {
                        x2 = ((buffer[o] & 0xff) << 8) | (buffer[o + 1] & 0xff);
                        
                        // remap value (x2)
                        
                        x2 += 32768;
                        
                        // put it back into the buffer
                        
                        buffer[o] = (byte) ((x2 >> (8)) & 0xff);
                        buffer[o + 1] = (byte) (x2 & 0xff);
                        o += 2;
                    }
                }
            }
            
            // if 12 bits per pixel, unpack the data to 16 bit samples
            // (3 bytes for 2 pixels)
            
            else if (bc == 12) {
                a0 = 0;
                a1 = 0;
                a2 = 0;
                a3 = 0;
                
                // convert the bytes from little/big endian as needed
                
                if (dicom.littleEndianTag != 0x4d4d) {
                    for (o = 0; o < dib.header.biWidth * 2; o += 2) {
                        x1 = buffer[o];
                        buffer[o] = buffer[o + 1];
                        buffer[o + 1] = (byte) x1;
                    }
                }
                
                // read the data
                
                for (x1 = a1 = a2 = 0; x1 < dib.header.biWidth; x1 += 2) {
                    a0 = ((0xff00 & ((byte) (buffer[a1++] & 0xff)) << 8)
                          | (buffer[a1] & 0xff));
                    
                    // keep the top 12 bits
                    
                    a0 = a0 & 0x00000000000000000000000000000000fff0;
                    
                    temp[a2++] = (byte) ((a0 >> (8)) & 0xff);
                    temp[a2++] = (byte) (a0 & 0xff);
                    
                    // get the second 12 bit value, note that since there are two 12
                    // bits values in 3 bytes, this complicates things somewhat
                    
                    a3 = ((0xff00 & ((byte) (buffer[a1++] & 0xf)) << 8)
                          | (buffer[a1++] & 0xff));
                    
                    // shift left
                    
                    a3 = a3 << 4;
                    a3 = a3 & 0x00000000000000000000000000000000fff0;
                    
                    // write to buffer
                    
                    temp[a2++] = (byte) ((a3 >> (8)) & 0xff);
                    temp[a2++] = (byte) (a3 & 0xff);
                }
            }
            
            // if 24 bpp, reverse the rgb bytes
            
            if ((dib.header.biBitCount) == 24) {
                for (o = 0; o < dib.header.biWidth * 3; o += 3) {
                    x2 = buffer[o];
                    buffer[o] = buffer[o + 2];
                    buffer[o + 2] = (byte)x2;
                }
            }
            
            // write the scan line to the output device
            
            if (bc == 12) {
                if ((x1 = snowbnd.writeRow(temp, y1, rowBytes)) < 0) {
                    return x1;
                }
            } else {
                if ((x1 = snowbnd.writeRow(buffer, y1, rowBytes)) < 0) {
                    return x1;
                }
            }
        }
        
        // everything worked okay
        
        return 0;
    }
    
    
    /**
     * Read the file meta information (group 0002)
     *
     * @param stream the image source
     * @param blockUnderflow receives the meta information strings
     * @return 0, or a negative error code if a read failed
     */
    private static final int readMetaHeader(ByteStream stream, TextRecord2 blockUnderflow) {
        int group = 0;
        int temp = 0;
        int bst = 9999;
        
        int[] group1 = new int[1];
        int[] element1 = new int[1];
        int[] length = new int[1];
        byte[] buff = new byte[4];
        
        // read the 4 byte identifier, without it jump ahead
        // to byte 132
        
        stream.readBytesSafe(buff, 0, 4);
        
        if (buff[0] != 'D' || buff[1] != 'I' || buff[2] != 'C' || buff[3] != 'M') {
           
            stream.seekSafe(128, 1);
        }
        
        group = 2;
        
        while (bst > 0 && group == 2) {
            temp = readElementTag(stream, group1, element1, length);
            if (temp < 0) {
                return temp;
            }
            bst -= temp + length[0];
            group = group1[0];
            switch (element1[0]) {
                
            // get the group length
                
            case 0x0000: 
                
                bst = dicom.swapInt(stream.readInt(), dicom.littleEndianTag);
                break;
            
            // File Meta Information Version (0x0001)
                
            case 0x0001: 
                
                byte[] buffer = new byte[length[0] + 1];
                stream.readBytesSafe(buffer, 0, length[0]);
                blockUnderflow.text1 = new String(buffer, 0, 0, length[0] - 1);
                break;
                
            // Media Storage SOP Class UID (0x0002)
                
            case 0x0002: 
                
                buff = new byte[length[0] + 1];
                stream.readBytesSafe(buff, 0, length[0]);
                blockUnderflow.text2 = new String(buff, 0, 0, length[0] - 1);
                break;
                
            // Media Storage SOP Instance UID (0x0003)
                
            case 0x0003: 
                
                buff = new byte[length[0] + 1];
                stream.readBytesSafe(buff, 0, length[0]);
                blockUnderflow.text3 = new String(buff, 0, 0, length[0]);
                break;
                
            case 0x0010: 
                //Transfer Syntax UID
                buff = new byte[length[0] + 1];
                stream.readBytesSafe(buff, 0, length[0]);
                if (buff[length[0] - 1] == 0) length[0]--;
                blockUnderflow.text4 = new String(buff, 0, 0, length[0]);
                break;
                
            // Implementation Class UID (0x0012)
                
            case 0x0012: 
                
                buff = new byte[length[0] + 1];
                stream.readBytesSafe(buff, 0, length[0]);
                blockUnderflow.text5 = new String(buff, 0, 0, length[0] - 1);
                break;
                
            // Implementation Version Name (0x0013)
                
            case 0x0013: 
                
                buff = new byte[length[0] + 1];
                stream.readBytesSafe(buff, 0, length[0]);
                blockUnderflow.text6 = new String(buff, 0, 0, length[0] - 1);
                break;
                
            // Application Entity Title (0x0016)
                
            case 0x0016: 
                
                buff = new byte[length[0] + 1];
                stream.readBytesSafe(buff, 0, length[0]);
                blockUnderflow.text7 = new String(buff, 0, 0, length[0] - 1);
                break;
                
            case 0x0100: 
                
                buff = new byte[length[0] + 1];
                stream.readBytesSafe(buff, 0, length[0]);
                blockUnderflow.text8 = new String(buff, 0, 0, length[0] - 1);
                break;
            
            // skip the element
                
            case 0x0102: 
                
                stream.seekSafe(length[0], 1);
                break;
            
            // just skip the element
                
            default: 
                
                stream.seekSafe(length[0], 1);
                break;
            }
        }
        
        return 0;
    }
    
    
    /**
     * Read an element's group, element number and value length
     *
     * @param stream the image source
     * @param grp receives the group number
     * @param elem receives the element number
     * @param nel receives the value length
     * @return the number of header bytes read, or -12 if a read failed
     */
    private static final int readElementTag(ByteStream stream, int[] grp, int[] elem, int[] nel) {
        byte[] tmp = new byte[3];
        tmp[2] = '\u0000';
        short ntemp = 0;
        int ltemp = 0;
        int bsr = 8;
        
        // read the group and element
        
        ntemp = stream.readShort();
        if (stream.lastCount == -1) {
            return -12;
        }
        grp[0] = (int) (dicom.swapShort(ntemp, dicom.littleEndianTag)) & 0xffff;
        ntemp = stream.readShort();
        if (stream.lastCount == -1) {
            return -12;
        }
        elem[0] = (int) (dicom.swapShort(ntemp, dicom.littleEndianTag)) & 0xffff;
        
        
        // implicit VR (except for the meta group) and item tags:
        // a 4 byte length follows the tag
        
        if ((dicom.byteOrderMode == 0 && grp[0] != 0x0002)
             || grp[0] == 0xfffe) {
            
            nel[0] = stream.readInt();
            nel[0] = dicom.swapInt(nel[0], dicom.littleEndianTag);
        } else {
            stream.readBytesSafe(tmp, 0, 2);
            if (stream.lastCount == -1) {
                return -12;
            }
            String str = new String(tmp, 0, 0, 2);
            
            // for these VRs skip 2 reserved bytes and get a 4 byte length
            
            if (str.equals("OB") || str.equals("OW") || str.equals("SQ")
                 || str.equals("UN")) {
                dicom.swapShort(stream.readShort(), dicom.littleEndianTag);
                nel[0] = stream.readInt();
                nel[0] = dicom.swapInt(nel[0], dicom.littleEndianTag);
                bsr += 4;
            } else {
                
                // get the length
                
                if (tmp[0] == 0 || tmp[1] == 0) {
                    ltemp = stream.readShort();
                    ltemp &= 0x0000ffff;
                    ltemp <<= 16;
                    ltemp |= (int) tmp[1] & 0xff;
                    ltemp <<= 8;
                    ltemp |= (int) tmp[0] & 0xff;
                    nel[0] = ltemp;
                } else {
                    ntemp = dicom.swapShort(stream.readShort(), dicom.littleEndianTag);
                    nel[0] = (int) ntemp;
                    nel[0] &= 0x0000ffff;
                }
            }
        }
        
        // return the header length
        
        return bsr;
    }
    
    
    /** Swap functions that swap shorts and longs according to endian tags */
    private static final short swapShort(short ih, int sliceReps) {
        if (sliceReps == 0x4d4d) {
            return ih;
        }
        return SnbdUtil.swapShort(ih);
    }
    
    
    private static final int swapInt(int il, int slicePreps) {
        if (slicePreps == 0x4d4d) {
            return il;
        }
        return SnbdUtil.swapInt(il);
    }
    
}
