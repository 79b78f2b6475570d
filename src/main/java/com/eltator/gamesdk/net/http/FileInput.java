package com.eltator.gamesdk.net.http;

/**
 * 上传的文件
 */
public class FileInput {
}
