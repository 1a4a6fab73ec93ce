/*
 * Prepares photos and videos for upload. A photo is decoded and stamped with a coloured text block
 * giving the order number, whether it was taken on site, the EXIF capture time and the current
 * time. It is then re-encoded as JPEG at halving quality until it is about 512 KB or quality
 * reaches 0, and either saved to a target path or returned as bytes. createWatermark draws the
 * text, and both compression routines run the same decode, watermark and quality loop. Videos are
 * read whole into memory and returned as uppercase hex, a video frame can be saved as a cached
 * JPEG, and copyFile copies a content Uri to a file. Several paths also write a copy of their
 * bytes to fixed files in the cache directory.
 */
package com.zenvivo.yuchaitwo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.zenvivo.yuchaitwo.R;
import com.zenvivo.yuchaitwo.application.YCApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Date;

public class ImageUtils {

    /**
     * Builds the watermark text from the photo's EXIF date and the current time, then writes the
     * watermarked, compressed JPEG to compressFileTempName. Nothing is returned, so a failed
     * decode or write shows up only as a missing target file.
     */
    public static void compressAndAddWaterMark(String filePath, String compressFileTempName, String orderId, boolean fromPhotoCaptrue) {
        String waterMarkText = composeWaterMarkText(filePath,orderId,fromPhotoCaptrue);
        compressAndAddWaterMark(filePath, compressFileTempName, waterMarkText);
    }

    /**
     * Reads the whole file into memory in 1 KB chunks and returns it as uppercase hex, two
     * characters per byte, so a 1 MB video becomes a 2,097,152-character string. Returns null when
     * the file is missing or a read fails, and both streams are closed in finally either way.
     */
    public static String videoFileToByteString(String videoFilePath) {

        File videoFile = new File(videoFilePath);

        FileInputStream inVideo = null;
        ByteArrayOutputStream outVideo = null;

        try {
            inVideo = new FileInputStream(videoFile);
            outVideo = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];

            int len;
            while ((len = inVideo.read(buffer)) != -1) {
                outVideo.write(buffer, 0, len);
            }
            byte[] videoBuffer = outVideo.toByteArray();
            // Writes the raw bytes, not the hex, to the fixed byteTxt.txt file in the cache
            // directory, overwriting it on each call.
            mockCopyToFile(outVideo,1);
            return byteArrayToHexStr(videoBuffer);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (outVideo != null) {
                    outVideo.close();
                }
                if (inVideo != null) {
                    inVideo.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The four lines are order number, upload method, EXIF capture time and upload time. They are
     * separated by newlines so the StaticLayout in createWatermark puts each on its own line.
     * fromPhotoCaptrue only switches the method line between its on-site and not-on-site wording.
     */
    private static String composeWaterMarkText(String photoFilePath, String orderId, boolean fromPhotoCaptrue) {
        // An unreadable file gives an empty time. A file without the EXIF date tag gives null,
        // which the concatenation below writes as the text null.
        String photoDate = getPhotoDate(photoFilePath);
        String uploadType;
        if (fromPhotoCaptrue) {
            uploadType = "现场拍照上传";
        } else {
            uploadType = "非现场拍照上传";
        }
        // Upload time is the device clock at the moment the text is built, not when the file is
        // written.
        String uploadDate = DateUtils.dateToString("yyyy-MM-dd HH:mm:ss", new Date(System.currentTimeMillis()));

        String waterMarkText =
                "订单号：" + orderId + "\n"
                        + "上传方式：" + uploadType + "\n"
                        + "拍照时间：" + photoDate + "\n"
                        + "上传时间：" + uploadDate;

        return waterMarkText;
    }

    /**
     * Returns the EXIF DateTime string exactly as stored in the file, in the EXIF standard's
     * colon-separated form, with no reformatting. Gives an empty string when ExifInterface can't
     * open the file.
     */
    public static String getPhotoDate(String photoFilePath) {
        //返回图片的拍照时间
        String photoDate = "";
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(photoFilePath);
            photoDate = exif.getAttribute(ExifInterface.TAG_DATETIME);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return photoDate;
    }

    /**
     * Same watermark-and-compress steps as compressAndAddWaterMark, but returns the JPEG bytes.
     * Returns an empty array when the source can't be decoded or on any exception. The watermarked
     * bitmap is always recycled here.
     */
    private static byte[] bitmapToBytes(String srcPath, String waterMarkText) {
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        if (bitmap == null) {
            return new byte[0];
        }
        bitmap = createWatermark(bitmap, waterMarkText);
        // Sized to the raw ARGB_8888 pixel bytes so the first JPEG pass fits without the buffer
        // growing; for example, 4000×3000 gives a 48,000,000-byte buffer.
        int initialSize = bitmap.getWidth() * bitmap.getHeight() * 4;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(initialSize);//字节数组输出流
        byte[] bs;

        try {
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            // Size is compared in whole KB, so anything up to 524,287 bytes passes. Quality goes
            // 100, 50, 25, 12, 6, 3, 1, 0, and the JPEG made at 0 is kept whatever its size.
            while (baos.size() / 1024 > 512 && quality > 0) {
                //循环判断如果压缩后图片是否大于512kb,大于继续压缩
                baos.reset();//重置baos即让下一次的写入覆盖之前的内容
                quality = quality / 2;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);//这里压缩quality%，把压缩后的数据存放到baos中

            }

            // Writes the final JPEG to the fixed watermarktest.jpg in the cache directory before
            // the bytes are returned.
            mockCopyToFile(baos,0);

            bs = baos.toByteArray();
            return bs;

        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        } finally {
            try {
                bitmap.recycle();
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The target file is created only once the bitmap has been decoded and watermarked. It is
     * written once, after the last compression pass. When the source can't be decoded or the
     * target can't be written, no target file is left behind.
     */
    private static void compressAndAddWaterMark(String srcPath, String tarPath, String waterMarkText) {

        //根据文件路径，创建图片
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        if (bitmap == null) {
            // A target left from an earlier call would otherwise be taken for this image.
            new File(tarPath).delete();
            return;
        }
        //给图片打上水印
        bitmap = createWatermark(bitmap, waterMarkText);

        FileOutputStream fos = null;

        try {

            // Same buffer sizing as bitmapToBytes: four bytes per pixel of the watermarked bitmap.
            int initialSize = bitmap.getWidth() * bitmap.getHeight() * 4;
            ByteArrayOutputStream baos = new ByteArrayOutputStream(initialSize);//字节数组输出流
            fos = new FileOutputStream(tarPath);
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            // Same halving as bitmapToBytes: 100, 50, 25, 12, 6, 3, 1, 0, checked in whole KB, and
            // ending at 0.
            while (baos.size() / 1024 > 512 && quality > 0) {
                //循环判断如果压缩后图片是否大于512kb,大于继续压缩
                baos.reset();//重置baos即让下一次的写入覆盖之前的内容
                quality = quality / 2;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);//这里压缩quality%，把压缩后的数据存放到baos中

            }
            fos.write(baos.toByteArray());

            // After the target is written, the same bytes are also copied to watermarktest.jpg in
            // the cache directory.
            mockCopyToFile(baos,0);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            new File(tarPath).delete();
        } catch (IOException e) {
            e.printStackTrace();
            new File(tarPath).delete();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Overwrites one of two fixed files in the cache directory with the stream's current contents:
     * flag 0 selects watermarktest.jpg, and any other value selects byteTxt.txt. Failures are only
     * printed, so callers carry on whether or not the copy was made.
     */
    private static void mockCopyToFile(ByteArrayOutputStream baos,int flag) {
        //模拟将byteArrayOutputStream转成文件
        File mockFile ;
        if (flag==0){
             mockFile = new File(Constant.Path.CACHE_PATH, "watermarktest.jpg");
        }else {
             mockFile = new File(Constant.Path.CACHE_PATH, "byteTxt.txt");
        }

        FileOutputStream fo = null;
        try {
            fo = new FileOutputStream(mockFile);
            fo.write(baos.toByteArray());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fo != null) {
                try {
                    fo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Maps each byte to two uppercase hex digits from its high and low nibble. For example, byte
     * 0xAF (−81) becomes v = 175, giving 'A' from 175 >>> 4 = 10 and 'F' from 175 & 0x0F = 15.
     * Null input gives null, and an empty array gives an empty string.
     */
    private static String byteArrayToHexStr(byte[] byteArray) {
        if (byteArray == null) {
            return null;
        }

        char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[byteArray.length * 2];

        for (int j = 0; j < byteArray.length; j++) {
            // Masking with 0xFF turns a negative byte into 0–255, so the shift never indexes past
            // the 16-entry table.
            int v = byteArray[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);

    }

    /**
     * Lowercase variant. Adding 0x100 forces three hex digits so that substring(1) keeps a leading
     * zero: 0x0A becomes 0x10A, then "10a", then "0a". The result is built by repeated String
     * concatenation.
     */
    private static String byteArrToHexString(byte[] b) {
        String ret = "";
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toString((b[i] & 0xFF) + 0X100, 16).substring(1);
            ret += hex;
        }
        return ret;
    }

    /**
     * Takes the frame the retriever picks when no time is given and saves it as a JPEG in the
     * cache directory. Returns null when the video gives no frame.
     */
    public static Uri getVideoThumb(String path) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(path);
        Bitmap frame = media.getFrameAtTime();
        try {
            // The frame is its own Bitmap, so the retriever can be released before the frame is
            // saved.
            media.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return frame == null ? null : bitmap2File(frame);
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named after the current millisecond in the cache
     * directory and returns its file Uri, or null if opening or writing fails. Two calls in the
     * same millisecond share a name, and the exists check removes the earlier file first.
     */
    private static Uri bitmap2File(Bitmap bitmap) {
        File f = new File(Constant.Path.CACHE_PATH, System.currentTimeMillis() + ".jpg");
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return Uri.fromFile(f);
    }

    /**
     * Returns a new ARGB_8888 copy of the bitmap with the text drawn on it; the source bitmap is
     * left as it is and not recycled. With empty or null text, only the copy is made.
     */
    private static Bitmap createWatermark(Bitmap mbitmap, String text) {
        int w = mbitmap.getWidth();
        int h = mbitmap.getHeight();
        Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newb);
        canvas.drawBitmap(mbitmap, 0, 0, null); //在0，0坐标开始画入原图

        //开始加字

        if (!TextUtils.isEmpty(text)) {
            //水印文字
            getScreenWidth();
            // Text height scales with the image through integer h / 40: a 3000-pixel-tall photo
            // gets 75 px text, and one under 40 pixels tall gets size 0.
            float textSize = h / 40;

            TextPaint mPaint = new TextPaint();
            Rect bounds = new Rect();
            mPaint.setTextSize(textSize);
            mPaint.setAntiAlias(true);//是否抗锯齿
            mPaint.getTextBounds(text, 0, text.length(), bounds);//文字的边界宽高，可以用来进一步调整文字的位置
            mPaint.setColor(ContextCompat.getColor(YCApplication.getInstance(),R.color.watermark_orange));

            // Wraps lines at w − textSize pixels, which is 3925 for a 4000×3000 photo with 75 px
            // text. Line spacing is 1.5× plus 0.5 px, and each newline in the text starts a new
            // line.
            StaticLayout layout = new StaticLayout(text, 0, text.length(), mPaint, (int) (w - textSize), Layout.Alignment.ALIGN_NORMAL, 1.5F, 0.5F, true);

            // The block starts w / 20 from the left and 16/20 of the height down, for example at
            // (200, 2400) on a 4000×3000 photo, which is the top of the bottom fifth.
            float deltaX = w / 20;
            float deltaY = h * 16 / 20;

            canvas.translate(deltaX, deltaY);
            layout.draw(canvas);
        }

        canvas.save(Canvas.ALL_SAVE_FLAG);//保存图标信息
        canvas.restore();//存储
        return newb;
    }

    /**
     * Reads the default display's width in pixels through the application's WindowManager.
     */
    private static int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) YCApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Resolves the content Uri to a file path with UriUtils, requests a transfer of the source's
     * full size into destPhotoFile from position 0, and returns the destination's file Uri.
     * Returns null if either file can't be opened or the transfer fails. Each channel is closed in
     * its own try, so one failing close doesn't skip the other.
     */
    public static Uri copyFile(Uri curImageUri, String destPhotoFile) {

        FileChannel inputChannel = null;
        FileChannel outputChannel = null;

        try {
            File photoFile = new File(destPhotoFile);
            inputChannel = new FileInputStream(UriUtils.getFilePathFromContentUri(curImageUri)).getChannel();
            outputChannel = new FileOutputStream(photoFile).getChannel();
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
            return Uri.fromFile(photoFile);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputChannel != null) {
                try {
                    inputChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputChannel != null) {
                try {
                    outputChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


}
