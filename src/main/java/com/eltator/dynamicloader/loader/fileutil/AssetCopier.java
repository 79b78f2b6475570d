package com.eltator.dynamicloader.loader.fileutil;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 将asset中的文件进行提取
 */

public class AssetCopier {
    public final static String patchDir="patch";
    private static final String separator=File.separator;


    public static boolean copyFromAssets(Context context,String src,String destFold){
        try {
            InputStream is=context.getAssets().open(src);
            File tpathDir=new File(destFold);
            if(!tpathDir.exists()){
                boolean ok=tpathDir.mkdirs();
            }
            File srcFile=new File(src);
            readInputStream(destFold+separator+srcFile.getName(),is);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 拷贝Raw里面的文件到Data里面
     */
    @SuppressWarnings("unused")
    public static void copyFilesFromRaw(Context context, int rawId, String newFileName, String storePath) {
        InputStream source = context.getResources().openRawResource(rawId);
        File tpathDir=new File(storePath);
        if(!tpathDir.exists()){
            //noinspection unused
            boolean ok=tpathDir.mkdirs();
        }
        readInputStream(storePath + separator + newFileName, source);
    }

    /**
     * 读取输入流中的数据写入输出流
     *
     * @param storePath 目标文件路径
     * @param source    输入流
     */
    public static void readInputStream(String storePath, InputStream source) {
        File data=new File(storePath);
        FileOutputStream os=null;
        try {
            if(!data.exists()){
                os=new FileOutputStream(data);
                int read;
                byte[] buf=new byte[Math.max(source.available(),1)];

                while((read=source.read(buf))!=-1){
                    os.write(buf,0,read);
                }
                os.flush();
                os.close();
                source.close();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
