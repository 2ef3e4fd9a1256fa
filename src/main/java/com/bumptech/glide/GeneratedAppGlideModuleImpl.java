/*
 * Glide loads this class by name at start-up. It forwards option setup, component registration and
 * the manifest-parsing switch to one Dental360GlideModule, excludes no modules, and supplies the
 * factory Glide uses for each RequestManager.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.jalraria.doctor.app.glide.Dental360GlideModule;
import com.jalraria.doctor.app.glide.GlideRequestManager;

import java.util.Collections;
import java.util.Set;

/**
 * 说明：Glide 启动时按此类名反射加载的 App 模块，应用 Dental360GlideModule 并让 Glide.with 返回 GlideRequestManager
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule
{
	private final Dental360GlideModule appGlideModule = new Dental360GlideModule();

	@Override
	public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder)
	{
		appGlideModule.applyOptions(context, builder);
	}

	@Override
	public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry)
	{
		appGlideModule.registerComponents(context, glide, registry);
	}

	@Override
	public boolean isManifestParsingEnabled()
	{
		return appGlideModule.isManifestParsingEnabled();
	}

	@NonNull
	@Override
	Set<Class<?>> getExcludedModuleClasses()
	{
		// An empty set means no other discovered module is skipped.
		return Collections.emptySet();
	}

	@NonNull
	@Override
	RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory()
	{
		return new RequestManagerRetriever.RequestManagerFactory()
		{
			@NonNull
			@Override
			public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
							@NonNull RequestManagerTreeNode treeNode, @NonNull Context context)
			{
				// Every request manager Glide builds, including the one behind Glide.with, is a
				// GlideRequestManager, so the object returned is always of that type.
				return new GlideRequestManager(glide, lifecycle, treeNode, context);
			}
		};
	}
}
