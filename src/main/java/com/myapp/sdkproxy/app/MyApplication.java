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
		final List<String> sdkClients = new ArrayList<String>();
		final List<DexFile> dexfiles = new ArrayList<DexFile>();
		try {
			Field dexfile = null;
			
			BaseDexClassLoader pathClassLoader = (BaseDexClassLoader) Thread.currentThread().getContextClassLoader();
			Class<?> loaderClass = pathClassLoader.getClass();
			// pathList is declared on the loader's superclass, so this assumes the loader is
			// exactly one level below the class that declares it.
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
				// The dexFile field is looked up once, from the first element, and reused for the
				// rest.
				if (dexfile == null) {
					dexfile = obj.getClass().getDeclaredField("dexFile");
					dexfile.setAccessible(true);
				}
				DexFile df = (DexFile)dexfile.get(obj);
				if(df != null) {
					dexfiles.add(df);
				}
			}
			Iterator<DexFile> mdexfile = dexfiles.iterator();
			while(mdexfile.hasNext()){
				DexFile curdf = mdexfile.next();
				Enumeration<String> clsnames = curdf.entries();
				while(clsnames.hasMoreElements()){
					String clsname = clsnames.nextElement();
					try{
						// Only classes in this package are loaded; loading every dex entry would
						// initialize unrelated classes.
						if (!(clsname.startsWith("com.cylaza.sdk."))) {
							continue;
						}
						Class<?> clazz = Class.forName(clsname);
						if(ISdkClient.class.isAssignableFrom(clazz)){
							Class<?> _class = Class.forName(clsname);
							// The first match in dex and entry order wins; it needs a public
							// no-arg constructor, or the exception is logged and the scan goes on.
							return (ISdkClient) _class.newInstance();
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
			// The support library name is tried before the androidx one; if neither exists, the
			// outer catch ignores it.
			try {
				multiDex = Class.forName("android.support.multidex.MultiDex");
			} catch (Exception e) {
				multiDex = Class.forName("androidx.multidex.MultiDex");
			}
			Method method = multiDex.getDeclaredMethod("install", Context.class);
			method.setAccessible(true);
			method.invoke(null, MyApplication.this);
		} catch (Exception e) {
		}
		
		// Runs after MultiDex install so classes in secondary dex files are visible to the scan.
		sdkClient = createSdkClient();
		if(sdkClient != null) {
			sdkClient.attachBaseContext(this, base);
		}
	}
	

	@Override
	public void onCreate() {
		super.onCreate();
		// Settings and facade context are bound before the client's onCreate, which may rely on
		// them.
		SdkSettings.getInstance().init(getApplicationContext());
		SdkFacade.bindContext(getApplicationContext());
		if(sdkClient != null) {
			sdkClient.onCreate(this);
			SdkFacade.setSdkClient( sdkClient);
		}
	}

}
