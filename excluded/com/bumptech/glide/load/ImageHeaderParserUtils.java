/*
 * Runs a list of image header parsers one at a time against a single image source and returns the
 * first orientation or image type that any parser reports. The source can be a file descriptor, an
 * InputStream or a ByteBuffer. Each public method wraps its source in a small reader object that
 * gives one parser a view of the data from the start and restores the source afterwards. The two
 * private loops only walk the list and stop at the first definite answer. Restoring the source
 * after each parser, by rewinding the descriptor, resetting the marked stream or rewinding the
 * buffer, is what lets every parser read from the first byte.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Asks a list of ImageHeaderParser instances, in list order, for an image's orientation or type.
 * The first definite answer wins.
 */
public final class ImageHeaderParserUtils {
    /**
     * Each parser gets a freshly rewound descriptor in a new buffered stream, so one parser's
     * reads never move the next parser's starting point.
     */
    public static int getOrientation(final List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final ArrayPool arrayPool) throws IOException {
        return getOrientationInternal(list, new OrientationReader() {
            @Override
            public int getOrientation(ImageHeaderParser imageHeaderParser) throws IOException {
                InputStream inputStream = null;
                int orientation;
                try {
                    // A new FileInputStream is opened over the same descriptor for every parser,
                    // so it shares the descriptor's file position; that is why the descriptor is
                    // rewound before this open and again after the parse.
                    inputStream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                    orientation = imageHeaderParser.getOrientation(inputStream, arrayPool);
                } catch (Throwable th) {
                    // On failure the stream is closed and the descriptor rewound before
                    // rethrowing, so later users of the descriptor still start at its beginning.
                    if (inputStream != null) {
                        try {
                            // Close failures are swallowed so that the parser's own exception is
                            // the one that reaches the caller.
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    parcelFileDescriptorRewinder.rewindAndGet();
                    throw th;
                }
                try {
                    // Close errors are ignored here too, so a failed close never discards an
                    // orientation that was already read.
                    inputStream.close();
                } catch (IOException ignored) {
                }
                parcelFileDescriptorRewinder.rewindAndGet();
                return orientation;
            }
        });
    }

    /**
     * A null stream gives -1. A stream without mark support is wrapped so that reset() works
     * between parsers.
     */
    public static int getOrientation(List<ImageHeaderParser> list, InputStream inputStream, final ArrayPool arrayPool) throws IOException {
        // The null check comes before any wrapping, so a null stream never reaches a parser and no
        // wrapper is built over arrayPool.
        if (inputStream == null) {
            return ImageHeaderParser.UNKNOWN_ORIENTATION;
        }
        if (!inputStream.markSupported()) {
            // When the stream is wrapped, the bytes the parsers read are pulled into the wrapper's
            // buffer. Only the wrapper goes back to the mark; the caller's original stream stays
            // advanced.
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        // Each parser reads from the marked position and the stream is reset afterwards.
        inputStream.mark(5242880);
        // Mark limit is 5242880 bytes (5 × 1024 × 1024). A parser that reads past it can make
        // reset() throw, and that exception ends the loop.
        final InputStream markedStream = inputStream;
        // markedStream is a separate final local because the anonymous class can capture only
        // effectively final variables, and inputStream may have been reassigned above.
        return getOrientationInternal(list, new OrientationReader() {
            @Override
            public int getOrientation(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getOrientation(markedStream, arrayPool);
                } finally {
                    // The reset in finally also runs when the parser throws. If reset itself
                    // throws, its exception replaces the parser's result or exception.
                    markedStream.reset();
                }
            }
        });
    }

    /**
     * Stops at the first result other than -1. An empty list or no match gives -1. A parser
     * exception is not caught, so the remaining parsers are skipped.
     */
    private static int getOrientationInternal(List<ImageHeaderParser> list, OrientationReader orientationParser) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int parseOrientation = orientationParser.getOrientation(list.get(i));
            // Example: if the parsers return UNKNOWN_ORIENTATION, 6 and 3, the loop returns 6 on
            // the second call and never asks the third parser.
            if (parseOrientation != ImageHeaderParser.UNKNOWN_ORIENTATION) {
                return parseOrientation;
            }
        }
        return ImageHeaderParser.UNKNOWN_ORIENTATION;
    }

    /**
     * Type lookup by descriptor. It uses the same rewind, wrap, close and rewind sequence as the
     * orientation lookup.
     */
    public static ImageHeaderParser.ImageType getType(final List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final ArrayPool arrayPool) throws IOException {
        return getTypeInternal(list, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getType(ImageHeaderParser imageHeaderParser) throws IOException {
                InputStream inputStream = null;
                ImageHeaderParser.ImageType type;
                try {
                    // Same open-per-parser pattern as the descriptor orientation lookup. Here the
                    // parser's getType takes no arrayPool; only the buffered wrapper uses the
                    // pool.
                    inputStream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                    type = imageHeaderParser.getType(inputStream);
                } catch (Throwable th) {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    parcelFileDescriptorRewinder.rewindAndGet();
                    // Rethrowing a Throwable compiles because the try block throws only
                    // IOException and unchecked exceptions, so Java's precise rethrow keeps the
                    // method's throws clause.
                    throw th;
                }
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
                parcelFileDescriptorRewinder.rewindAndGet();
                return type;
            }
        });
    }

    /**
     * A null stream gives UNKNOWN. Otherwise it uses the same mark and reset handling as the
     * orientation lookup.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, InputStream inputStream, ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        // Each parser reads from the marked position and the stream is reset afterwards.
        inputStream.mark(5242880);
        final InputStream markedStream = inputStream;
        return getTypeInternal(list, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getType(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(markedStream);
                } finally {
                    markedStream.reset();
                }
            }
        });
    }

    /**
     * Every parser receives the same buffer, rewound after each parser so the next one reads from
     * its start.
     */
    public static ImageHeaderParser.ImageType getType(final List<ImageHeaderParser> list, final ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return getTypeInternal(list, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getType(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(byteBuffer);
                } finally {
                    // rewind sets the position to 0, not to the position the buffer had on entry,
                    // so every parser starts at index 0 and the buffer is handed back at 0.
                    byteBuffer.rewind();
                }
            }
        });
    }

    /**
     * The first type other than UNKNOWN wins. An empty list or no match gives UNKNOWN.
     */
    private static ImageHeaderParser.ImageType getTypeInternal(List<ImageHeaderParser> list, TypeReader typeParser) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            // Example: if the parsers answer UNKNOWN, UNKNOWN and then some other type, three
            // calls are made and that type is returned; a fourth parser would not be asked.
            ImageHeaderParser.ImageType parseType = typeParser.getType(list.get(i));
            if (parseType != ImageHeaderParser.ImageType.UNKNOWN) {
                return parseType;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Per-parser orientation query; -1 means this parser gave no answer.
     */
    private interface OrientationReader {
        int getOrientation(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * Per-parser type query shared by the three getType overloads; returning UNKNOWN lets
     * getTypeInternal move on to the next parser.
     */
    private interface TypeReader {
        ImageHeaderParser.ImageType getType(ImageHeaderParser imageHeaderParser) throws IOException;
    }
}
