package com.eltator.dynamicloader.loader;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.eltator.dynamicloader.install.DexInstaller;
import com.eltator.dynamicloader.loader.fileutil.AssetCopier;
import com.eltator.dynamicloader.loader.fileutil.FileTextUtils;
import com.eltator.dynamicloader.loader.fileutil.Md5Utils;
import com.eltator.dynamicloader.loader.unzip.ZipExtractor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.ArrayList;

/**
 *
 * dex加载辅助
 */

public class DexLoader {
    private static final String TAG="DexLoader";
    //dex配置信息文件名
    private static final String info="info.txt";
    private static final String dexType=".dex";
    //zip类型文件的后缀名
    private static final  String binType=".bin";
    /**
     * asset 中存放补丁zip文件的目录
     */
    public static final String asset_dir="tpatch";
    //版本号
    public static final String version="1.0.5";
    //检测md5
    public static boolean checkDex(Context context,String patchDir,ArrayList<File> dexs){
        File cachedir=new File(patchDir);
        File infoFile=new File(cachedir,info);
        if(!infoFile.exists()){
            Log.e(TAG,infoFile.getName()+" not exists");
            return false;
        }
        String cnt= FileTextUtils.readFileContent(infoFile.getAbsolutePath());
        if(cnt==null|| TextUtils.isEmpty(cnt)){
            Log.e(TAG,"info content is null");
            return false;
        }
        if(dexs!=null&&dexs.size()>0){
            if(dexs.size()==1){

                try {
                    String md5= Md5Utils.md5Hex(dexs.get(0));
                    if(md5==null||TextUtils.isEmpty(md5)){
                        Log.e(TAG,"file md5 is null");
                        return false;
                    }
                    if(!md5.equals(cnt)){
                        Log.e(TAG,"compare fail");
                        return false;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else if(dexs.size()>1){
                //多个dex时不做md5校验
            }else {
                Log.e(TAG,"???");
                return false;
            }
        }else {
            Log.e(TAG,"dexs length <0");
            return false;
        }
        return true;
    }
    public static  String loadAssets(Context context){
        Log.v(TAG,version);
        FileLock lock=null;
        /**
         * 本地用户存放解压的Dex文件的目录
         */
        final String local_dir="patch";
        boolean extracted;
        String patchDir=context.getCacheDir()+File.separator+local_dir;
        try {
            try{
                File tempdir=new File(patchDir);
                if(!tempdir.exists()){
                    //noinspection unused
                    boolean ret=tempdir.mkdir();
                    Log.i(TAG,"dir mk ret:"+ret);
                }
                File lockFile=new File(patchDir,"lock");
                RandomAccessFile randomAccessFile=new RandomAccessFile(lockFile,"rw");
                lock=randomAccessFile.getChannel().lock();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            //提取Dex文件
            String[] assets_files=context.getAssets().list(asset_dir);
            String zipName=null;
            for (String assets_file: assets_files) {
                if(assets_file.endsWith(DexLoader.binType)){
                    zipName=assets_file;
                    break;
                }
            }
            if(zipName==null){
                return null;
            }
            File zipFile=new File(patchDir,zipName);
            if(zipFile.exists()){
                boolean ret=zipFile.delete();
                if(!ret){
                    Log.i(TAG,"delete old zip fail");
                    return null;
                }
            }
            extracted=AssetCopier.copyFromAssets(context,asset_dir+"/"+zipName,patchDir);

            if(extracted){
                String md5= Md5Utils.md5Hex(zipFile);
                File destPatchZipDir=new File(patchDir,md5);
                if(destPatchZipDir.exists()){

                }else {
                    extracted=ZipExtractor.extractZip(zipFile,destPatchZipDir);
                    if(extracted){

                        return destPatchZipDir.getAbsolutePath();
                    }
                }
                return destPatchZipDir.getAbsolutePath();
            }
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (lock != null && lock.isValid()) {
                try {
                    lock.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public static boolean loadDexs(Application application){
        String destPatchZipPath=loadAssets(application);
        if(destPatchZipPath==null){
            return false;
        }
        File patchZipFile=new File(destPatchZipPath);
        if(!patchZipFile.exists()){
            return false;
        }
        File[] patches=patchZipFile.listFiles();
        if (patches == null||patches.length<=0) {
            return false;
        }
        boolean loaderRet;
        ArrayList<File> dexFiles=new ArrayList<>();
        for (File patch:patches){
            if(!patch.isFile()){
                continue;
            }
            if(patch.getName().endsWith(DexLoader.dexType)){
                dexFiles.add(patch);
            }
        }
        loaderRet=checkDex(application,destPatchZipPath,dexFiles);
        Log.v(TAG,"loader ret:"+loaderRet);
        if (!loaderRet) {
            Log.w(TAG,"patch load fail");
            return false;
        }
        File dexOptDir=application.getDir(patchZipFile.getName(), Context.MODE_PRIVATE);
        try {
            DexInstaller.installDexes(application,application.getClassLoader(),dexOptDir,dexFiles,true,false);
            return true;
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        return false;
    }
}
