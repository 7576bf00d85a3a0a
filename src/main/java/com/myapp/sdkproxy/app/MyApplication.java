/*
 * Chooses the SDK client at startup. attachBaseContext installs MultiDex when present, then
 * createSdkClient uses reflection to read the dex elements of the app class loader. It walks every
 * class name in them and instantiates the first class under the tested package prefix that
 * implements ISdkClient, or a FallbackSdkClient otherwise. The chosen client gets
 * attachBaseContext at once and onCreate later, after SdkSettings and SdkFacade receive the
 * application context, and is then registered with SdkFacade.
 */
package com.myapp.sdkproxy.app;

import android.app.Application;
import android.content.Context;

import com.myapp.sdkproxy.ISdkClient;
import com.myapp.sdkproxy.facade.SdkFacade;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexFile;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public class MyApplication extends Application {
	
	private ISdkClient sdkClient;

	/**
	 * 扫描已加载的 dex 文件，实例化第一个实现 ISdkClient 的 SDK 类，找不到时使用默认实现
	 */
	private ISdkClient createSdkClient() {
		final List<DexFile> dexFiles = new ArrayList<DexFile>();
		try {
			Field dexFileField = null;
			
			// Assumes the context loader is a BaseDexClassLoader whose direct superclass declares
			// pathList; any other layout throws and ends in the fallback client.
			BaseDexClassLoader pathClassLoader = (BaseDexClassLoader) Thread.currentThread().getContextClassLoader();
			Class<?> loaderClass = pathClassLoader.getClass();
			Class<?> superClass = loaderClass.getSuperclass();
			
			Field pathField = superClass.getDeclaredField("pathList");
			pathField.setAccessible(true);
			Object pathObj = pathField.get(pathClassLoader);
			Field dexElementsField = pathObj.getClass().getDeclaredField("dexElements");
			dexElementsField.setAccessible(true);
			Object dexObjArr = dexElementsField.get(pathObj);
			int length = Array.getLength(dexObjArr);
			
			for (int i = 0; i < length; i++) {
				Object obj = Array.get(dexObjArr, i);
				// The dexFile field is looked up once, on the first element, and reused for every
				// later element.
				if (dexFileField == null) {
					dexFileField = obj.getClass().getDeclaredField("dexFile");
					dexFileField.setAccessible(true);
				}
				DexFile dexFile = (DexFile)dexFileField.get(obj);
				if(dexFile != null) {
					dexFiles.add(dexFile);
				}
			}
			Iterator<DexFile> dexFileIterator = dexFiles.iterator();
			while(dexFileIterator.hasNext()){
				DexFile dexFile = dexFileIterator.next();
				Enumeration<String> classNames = dexFile.entries();
				while(classNames.hasMoreElements()){
					String className = classNames.nextElement();
					try{
						// Only names under this prefix are loaded, since Class.forName also runs
						// static initializers of every class it loads.
						if (!(className.startsWith("com.cylaza.sdk."))) {
							continue;
						}
						Class<?> clazz = Class.forName(className);
						if(ISdkClient.class.isAssignableFrom(clazz)){
							// Scan order decides the winner: the first match in the first dex file
							// returns. Interfaces, abstract classes or classes without an
							// accessible no-argument constructor pass the assignability test but
							// throw here; the exception is logged and the scan continues.
							return (ISdkClient) clazz.newInstance();
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new FallbackSdkClient( this );
	} 
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex 为可选依赖，找不到时忽略
		try {
			Class<?> multiDex = null;
			try {
				// The support-library name is tried first, then the AndroidX name; if both are
				// missing, the outer catch ignores the failure.
				multiDex = Class.forName("android.support.multidex.MultiDex");
			} catch (Exception e) {
				multiDex = Class.forName("androidx.multidex.MultiDex");
			}
			Method method = multiDex.getDeclaredMethod("install", Context.class);
			method.setAccessible(true);
			method.invoke(null, MyApplication.this);
		} catch (Exception e) {
		}
		
		// Runs after the MultiDex install so classes in secondary dex files are included in the
		// scan.
		sdkClient = createSdkClient();
		if(sdkClient != null) {
			sdkClient.attachBaseContext(this, base);
		}
	}
	

	@Override
	public void onCreate() {
		super.onCreate();
		// Settings and facade receive the application context before the client's onCreate runs
		// and before the client is registered with the facade.
		SdkSettings.getInstance().init(getApplicationContext());
		SdkFacade.bindContext(getApplicationContext());
		if(sdkClient != null) {
			sdkClient.onCreate(this);
			SdkFacade.setSdkClient( sdkClient);
		}
	}

}
