/*
 * Parses a binary sprite description from a resource into three parts: piece rectangles, frames
 * built from positioned pieces, and animations that list frame indices. drawFrame cuts each piece
 * of a frame out of the shared sheet image with DrawUtil.drawRegion. Values are big-endian, as
 * DataInputStream reads them. If parsing throws, the exception is printed and sheet stays null.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet {
    private Image sheet = null;
    private short[] pieces;
    private short[][] frames;
    private byte[][] rects;
    private byte[][] offsets;
    public short[][] animations;

    public SpriteSheet(String path, Image sheet) {
        try {
            DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream(path));
            // The header fields (two shorts, an int and a UTF string) are read and discarded.
            stream.readShort();
            stream.readShort();
            stream.readInt();
            stream.readUTF();
            int pieceCount = stream.readShort();
            // Four shorts per piece: source x, y, width and height, so 3 pieces take 12 entries.
            this.pieces = new short[pieceCount << 2];
            readShorts(stream, this.pieces, 0, this.pieces.length);
            short frameCount = stream.readShort();
            this.frames = new short[frameCount][];

            int i;
            for(i = 0; i < frameCount; ++i) {
                int partCount = stream.readUnsignedShort();
                // Four shorts per part: piece index, flip flags, and x and y offsets from the
                // frame origin.
                this.frames[i] = new short[partCount << 2];
                readShorts(stream, this.frames[i], 0, this.frames[i].length);
            }

            this.rects = new byte[frameCount][4];
            this.offsets = new byte[frameCount][4];

            for(i = 0; i < frameCount; ++i) {
                this.rects[i] = readBytes(stream, 4);
                // Each rectangle is stored as two corners and turned into x, y, width and height:
                // (2, 3, 10, 12) becomes (2, 3, 8, 9).
                this.rects[i][2] -= this.rects[i][0];
                this.rects[i][3] -= this.rects[i][1];
            }

            for(i = 0; i < frameCount; ++i) {
                this.offsets[i] = readBytes(stream, 4);
                this.offsets[i][2] -= this.offsets[i][0];
                this.offsets[i][3] -= this.offsets[i][1];
            }

            int animCount = stream.readUnsignedShort();
            this.animations = new short[animCount][];
            short[] trailing = new short[animCount << 2];

            for(i = 0; i < animCount; ++i) {
                int animLength = stream.readUnsignedShort();
                this.animations[i] = new short[animLength];

                for(int j = 0; j < animLength; ++j) {
                    // Each step holds a frame index, which is kept, and a second short, which is
                    // skipped.
                    this.animations[i][j] = stream.readShort();
                    stream.readShort();
                }
            }

            // The remaining per-animation bytes and shorts are consumed from the stream but not
            // kept.
            readBytes(stream, animCount);
            readShorts(stream, trailing, 0, trailing.length);
            stream.close();
            Delay.flush();
            // sheet is set only after the whole description has parsed.
            this.sheet = sheet;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void drawFrame(Graphics g, int animation, int frame, int x, int y) {
        // frame selects a step of the animation, and that step names an entry of frames.
        short frameIndex = this.animations[animation][frame];

        for(int j = 0; j < this.frames[frameIndex].length; j += 4) {
            // & 0xffff reads the index as unsigned, and << 2 reaches its four shorts in pieces.
            int pieceIndex = (this.frames[frameIndex][j] & 0xffff) << 2;
            int flags = this.frames[frameIndex][j + 1] & 0xffff;
            short srcX = this.pieces[pieceIndex];
            short srcY = this.pieces[pieceIndex + 1];
            short srcW = this.pieces[pieceIndex + 2];
            short srcH = this.pieces[pieceIndex + 3];
            int flipX = (flags & 1) != 0 ? 1 : 0;
            int flipY = (flags & 2) != 0 ? 1 : 0;
            int dstX = x + this.frames[frameIndex][j + 2];
            int dstY = y + this.frames[frameIndex][j + 3];
            // Flag bit 1 moves the piece left by its width and bit 2 moves it up by its height. A
            // 16×8 piece at offset (4, −2), drawn at (50, 60) with flag 1, lands at (38, 58).
            int drawX = dstX - (flipX != 0 ? srcW : 0);
            int drawY = dstY - (flipY != 0 ? srcH : 0);
            DrawUtil.drawRegion(g, this.sheet, srcX, srcY, srcW, srcH, drawX, drawY, Graphics.TOP | Graphics.LEFT);
        }

    }

    private static byte[] readBytes(DataInputStream stream, int size) throws IOException {
        byte[] buffer = new byte[size];
        // readFully throws EOFException if the stream ends early, which aborts the constructor.
        stream.readFully(buffer, 0, size);
        return buffer;
    }

    /**
     * Fills array from index 0 with big-endian shorts.
     */
    private static void readShorts(DataInputStream stream, short[] array, int offset, int length) throws IOException {
        for(int i = 0; i < length; ++i) {
            array[i] = stream.readShort();
        }
    }

    /**
     * After this call, drawFrame throws until a new sheet is built.
     */
    public final void release() {
        this.sheet = null;
        this.pieces = null;
        this.animations = null;
        this.offsets = null;
        this.rects = null;
        this.frames = null;
        Delay.flush();
    }
}
