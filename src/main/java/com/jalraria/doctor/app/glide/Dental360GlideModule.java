package com.jalraria.doctor.app.glide;

/*自定义 Glide 配置全局应用 module */

public class Dental360GlideModule extends com.bumptech.glide.module.AppGlideModule {
}
