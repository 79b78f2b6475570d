package com.eltator.gamesdk.net.http;

/**
 * 旧版接口的表单构造器：参数带 do，url 编码后 POST（不加密）
 */
public class PostFormBuilder extends PostFormV2Builder {

    public PostFormBuilder(String url) {
        super(url);
    }

    @Override
    public PostFormBuilder addDo(String value) {
        addParams("do", value);
        return this;
    }
}
