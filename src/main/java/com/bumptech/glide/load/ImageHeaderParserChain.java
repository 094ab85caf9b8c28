/*
 * Runs a list of image header parsers against one image until one gives an answer, for three kinds
 * of source. Each public method wraps its source in a small reader object, and the two private
 * loops call that reader once per parser, so the loops never know which kind of source they read.
 * File and stream sources are brought back to their start around every parser, so each parser
 * reads the header from its first byte.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

/**
 * Asks each ImageHeaderParser in list order for an image's orientation or type, reading from a
 * file descriptor, a stream or a buffer, and stops at the first parser that recognises it.
 */
public final class ImageHeaderParserChain {

    /**
     * One strategy per source for orientation; the implementations below differ only in how they
     * prepare and restore the source.
     */
    private interface OrientationReader {
        int read(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * Same role as OrientationReader, but returning an ImageType instead of an int.
     */
    private interface TypeReader {
        ImageHeaderParser.ImageType read(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * Each parser gets its own stream over the rewound descriptor, so no parser sees the read
     * position left by the one before.
     */
    public static int getOrientation(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final ArrayPool bufferPool) throws IOException {
        return getOrientationInternal(list, new OrientationReader() {
            @Override
            public int read(ImageHeaderParser imageHeaderParser) throws IOException {
                RecyclableBufferedInputStream stream = null;
                try {
                    // A new buffered stream for each parser, drawing its buffer from the pool;
                    // rewindAndGet seeks the descriptor to offset 0 first.
                    stream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), bufferPool);
                    return imageHeaderParser.getOrientation(stream, bufferPool);
                } finally {
                    if (stream != null) {
                        try {
                            // A failure to close is ignored so that it cannot hide the parser's
                            // result or the exception it threw.
                            stream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // Rewinds again after closing, even if the parser threw, so the next parser or
                    // the caller starts at offset 0.
                    parcelFileDescriptorRewinder.rewindAndGet();
                }
            }
        });
    }

    /**
     * A null stream yields -1 without asking any parser.
     */
    public static int getOrientation(List<ImageHeaderParser> list, InputStream inputStream, final ArrayPool bufferPool) throws IOException {
        if (inputStream == null) {
            return -1;
        }
        // reset() is needed after every parser, so a stream that cannot mark is wrapped first.
        if (!inputStream.markSupported()) {
            // The wrapper adds mark support using a buffer from the pool; from here on the
            // caller's stream is read only through it.
            inputStream = new RecyclableBufferedInputStream(inputStream, bufferPool);
        }
        // Marked so that every parser can read the header from the start again.
        inputStream.mark(5242880);
        // A final copy is needed because inputStream was reassigned above, and the anonymous class
        // can only capture an effectively final variable.
        final InputStream markedStream = inputStream;
        return getOrientationInternal(list, new OrientationReader() {
            @Override
            public int read(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getOrientation(markedStream, bufferPool);
                } finally {
                    // Resets in finally so the next parser starts at the mark, even when this one
                    // throws.
                    markedStream.reset();
                }
            }
        });
    }

    public static int getOrientation(List<ImageHeaderParser> list, final ByteBuffer byteBuffer, final ArrayPool bufferPool) throws IOException {
        // A null buffer gives -1 without asking any parser.
        if (byteBuffer == null) {
            return -1;
        }
        return getOrientationInternal(list, new OrientationReader() {
            @Override
            public int read(ImageHeaderParser imageHeaderParser) throws IOException {
                return imageHeaderParser.getOrientation(byteBuffer, bufferPool);
            }
        });
    }

    // Returns the first value other than -1 that a parser reports.
    private static int getOrientationInternal(List<ImageHeaderParser> list, OrientationReader callback) throws IOException {
        // An empty list returns -1. An exception from any parser ends the loop and reaches the
        // caller.
        int size = list.size();
        // Example: for parsers [A, B] where A reports -1 and B reports 6, the second call returns
        // 6; if both report -1 the loop ends and -1 is returned.
        for (int index = 0; index < size; index++) {
            int value = callback.read(list.get(index));
            if (value != -1) {
                return value;
            }
        }
        return -1;
    }

    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final ArrayPool bufferPool) throws IOException {
        return getTypeInternal(list, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType read(ImageHeaderParser imageHeaderParser) throws IOException {
                RecyclableBufferedInputStream stream = null;
                try {
                    // Prepared as in the orientation case, but the parser's getType takes only the
                    // stream, so the pool supplies just the stream's buffer.
                    stream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), bufferPool);
                    return imageHeaderParser.getType(stream);
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // As in the orientation case, the descriptor is left at offset 0 whatever
                    // getType did.
                    parcelFileDescriptorRewinder.rewindAndGet();
                }
            }
        });
    }

    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, InputStream inputStream, final ArrayPool bufferPool) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        // Streams that already support mark, such as ByteArrayInputStream, are used directly and
        // get no extra buffer.
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, bufferPool);
        }
        // Marked so that every parser can read the header from the start again.
        inputStream.mark(5242880);
        final InputStream markedStream = inputStream;
        return getTypeInternal(list, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType read(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(markedStream);
                } finally {
                    // Reset even when getType throws, so a failing parser never leaves the next
                    // one in the middle of the header.
                    markedStream.reset();
                }
            }
        });
    }

    /**
     * Unlike the orientation lookup, type detection from a buffer takes no pool.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, final ByteBuffer byteBuffer) throws IOException {
        // A null buffer gives UNKNOWN without asking any parser.
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return getTypeInternal(list, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType read(ImageHeaderParser imageHeaderParser) throws IOException {
                return imageHeaderParser.getType(byteBuffer);
            }
        });
    }

    // Returns the first type other than UNKNOWN that a parser reports.
    private static ImageHeaderParser.ImageType getTypeInternal(List<ImageHeaderParser> list, TypeReader callback) throws IOException {
        // An empty list gives UNKNOWN. Exceptions from a parser stop the search.
        int size = list.size();
        // Example: if the first parser reports UNKNOWN and the second reports JPEG, the second
        // call returns JPEG and no later parser is asked.
        for (int index = 0; index < size; index++) {
            ImageHeaderParser.ImageType imageType = callback.read(list.get(index));
            if (imageType != ImageHeaderParser.ImageType.UNKNOWN) {
                return imageType;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
