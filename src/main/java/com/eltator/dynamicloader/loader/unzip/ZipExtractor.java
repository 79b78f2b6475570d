/*
 * Unpacks a zip archive into a directory one entry at a time, reporting to an optional listener
 * carried in the ExtractBuffer. The archive file is wrapped in CountingInputStream beneath
 * ZipInputStream, so progress is archive bytes consumed divided by file length. Each entry path is
 * checked to stay inside the target directory before it is written. A failing entry is logged and
 * reported, and the loop moves on. The boolean result is true whenever the whole archive was
 * walked and closed, even if single entries failed.
 */
package com.eltator.dynamicloader.loader.unzip;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压器工具类
 */
public class ZipExtractor {

    public static boolean extractZip(File srcZip,File destDir){
        return extractZip(srcZip,destDir,null);
    }
    public static boolean extractZip(File srcZip,File destDir,ExtractBuffer customBuffer){
        int retCode = ProgressListener.STATUS_OK;
        boolean success = false;

        ExtractBuffer extractBuffer =
                customBuffer !=null? customBuffer:createDefaultBuffer();

        // The compressed size is the denominator. For example, with a 1000-byte archive and 250
        // bytes consumed, progress is 0.25.
        long totalBytes = srcZip.length();

        try {
            final CountingInputStream fileIn = new CountingInputStream(new FileInputStream(srcZip));
            ZipInputStream zin = new ZipInputStream(fileIn);
            ZipEntry entry;
            String name;
            String destDirName = destDir.getAbsolutePath() + "/";
            while ((entry = zin.getNextEntry()) != null) {
                name = entry.getName();

                // status of this entry only; retCode keeps the last error for onComplete
                int entryCode = ProgressListener.STATUS_OK;
                try {
                    if (!entry.isDirectory()) {
                        // An entry that resolves outside destDir throws here. The catch below
                        // records it as an I/O error and skips it.
                        File file = resolveEntry(destDir, destDirName, name);
                        File parentFile = file.getParentFile();
                        if(parentFile != null && !parentFile.exists())
                        {
                            parentFile.mkdirs();
                        }
                        FileOutputStream fout = new FileOutputStream(file);
                        // Here -1 marks the end of the current entry, not of the archive. The
                        // count is kept in the buffer object so write copies only the bytes just
                        // read.
                        while ((extractBuffer.readCount = zin.read(extractBuffer.buffer)) != -1) {
                            fout.write(extractBuffer.buffer, 0, extractBuffer.readCount);
                            if(extractBuffer.listener!=null) {
                                // Counts compressed bytes, which ZipInputStream reads in chunks,
                                // so this value can run ahead of the bytes written so far.
                                extractBuffer.listener.onProgress(((fileIn.getBytesRead()+0.0) / totalBytes));
                            }
                        }

                        fout.close();
                    } else {
                        File folder = resolveEntry(destDir, destDirName, name);
                        folder.mkdirs();
                    }

                    zin.closeEntry();
                } catch (IOException ex) {
                    Log.e("GARITA_AGUNG","error:"+ex.getMessage());
                    ex.printStackTrace();
                    retCode = ProgressListener.STATUS_IO_ERROR;
                    entryCode = ProgressListener.STATUS_IO_ERROR;
                } catch (Exception ex) {
                    Log.e("GARITA_AGUNG","error:"+ex.getMessage());
                    ex.printStackTrace();
                    retCode = ProgressListener.STATUS_ERROR;
                    entryCode = ProgressListener.STATUS_ERROR;
                }

                // Runs for failed entries too, so the listener gets one onFileExtracted call for
                // every entry reached.
                if(extractBuffer.listener!=null) {
                    extractBuffer.listener.onProgress(((fileIn.getBytesRead()+0.0f) / totalBytes));
                    extractBuffer.listener.onFileExtracted(name, entryCode);
                }
            }

            zin.close();
            success = true;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            retCode = ProgressListener.STATUS_IO_ERROR;
        } catch (Exception e) {
            e.printStackTrace();
            retCode = ProgressListener.STATUS_ERROR;
        }

        // The listener always gets a final progress of 1 and onComplete, whether or not extraction
        // failed.
        if(extractBuffer.listener!=null) {

        extractBuffer.listener.onProgress(1);
        extractBuffer.listener.onComplete(retCode);
        }
        return success;
    }
    public static boolean extractZip(String srcZip,String destDir){
        return extractZip(new File(srcZip),new File(destDir));
    }

    public static boolean extractZip(String srcZip,String destDir,ExtractBuffer customBuffer){
        return extractZip(new File(srcZip),new File(destDir),customBuffer);
    }

    /**
     * Compares canonical paths, so ".." and links are resolved first. With destDir /data/x, the
     * entry "../y/a" becomes /data/y/a and is rejected. Adding the separator keeps /data/x2 from
     * passing as inside /data/x. The equals test admits an entry that resolves to the directory
     * itself.
     */
    private static File resolveEntry(File destDir, String destDirName, String name) throws IOException {
        String basePath = destDir.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        File file = new File(destDirName + name);
        String path = file.getCanonicalPath();
        if (!path.equals(basePath) && !path.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target dir: " + name);
        }
        return file;
    }

    /**
     * Has no listener, so extraction with it makes no callbacks.
     */
    private static ExtractBuffer createDefaultBuffer(){
        return new ExtractBuffer(4096);
    }

    /**
     * Holds the copy buffer, the last read count and the optional listener. The enclosing class
     * reads these private fields directly. One byte array is reused for every entry, so an
     * instance should serve one extraction at a time.
     */
    public static class ExtractBuffer{
        private int readCount= 0;
        private int bufferSize;
        private byte[] buffer;
        private ProgressListener listener;
        public ExtractBuffer(int bufferSize){
            this.bufferSize = bufferSize;
            buffer =  new byte[bufferSize];
        }
        public ExtractBuffer(int bufferSize,ProgressListener listener){
            this.bufferSize = bufferSize;
            buffer =  new byte[bufferSize];
            this.listener = listener;
        }

    }
}
