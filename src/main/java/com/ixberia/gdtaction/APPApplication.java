/*
 * Application subclass that, at startup, stores itself in a static field, reads the GDTAction.json
 * asset through getJson and shows a toast when the app ID or secret key comes out empty.
 * getCurrSOLoaded goes through LoadedSOReader, which clears the shared static list, fills it
 * through readFileByLines from the process maps and joins it into one newline-separated string.
 * getApp maps a few flag names to PackageManager constants.
 */
package com.ixberia.gdtaction;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class APPApplication extends Application{

    /**
     * Set in onCreate, so it stays null until the application object has been created.
     */
    public static APPApplication currentApplication;

    //读取的SOlist
    private static List<String> allSOLists = new ArrayList<String>();
    @Override
    public void onCreate() {
        super.onCreate();

        currentApplication=this;

        // If the asset is missing, getJson returns an empty string, JSONObject throws, the
        // exception is caught and both values stay null, which triggers the toast below.
        String strJson=getJson("GDTAction.json");
        String GDTActionAppID=null;
        String GDTActionSecretKey=null;
        try{
            JSONObject jsonObject=new JSONObject(strJson);
             GDTActionAppID=jsonObject.getString("GDTActionAppID");
             GDTActionSecretKey=jsonObject.getString("GDTActionSecretKey");
            String GDTActionChannel=jsonObject.getString("GDTActionChannel");
        }catch (JSONException e) {
            e.printStackTrace();
        }

        // A key that is present with an empty string value counts as missing too.
        if(GDTActionAppID==null||GDTActionAppID.length()<=0||GDTActionSecretKey==null||GDTActionSecretKey.length()<=0){
            Toast.makeText(this,"===APPApplication===GDTAction 参数为空",Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Lines are appended without separators, so a file holding the two lines {"a":1, and } becomes
     * the one string {"a":1,}. An IOException ends the read and returns whatever was read before
     * it, which is empty when the asset could not be opened.
     */
    public String getJson(String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return stringBuilder.toString();
    }

    /**
     * Any name not listed gives -1. A null name throws NullPointerException on equals, which is
     * caught and also gives -1.
     */
    public int getApp(String apps)
    {
        try{
            {
                if(apps.equals("GET_META_DATA"))  return PackageManager.GET_META_DATA;
                if(apps.equals("GET_SERVICES")) return PackageManager.GET_SERVICES;
                if(apps.equals("GET_SIGNATURES")) return PackageManager.GET_SIGNATURES;
                if(apps.equals("GET_PERMISSIONS")) return PackageManager.GET_PERMISSIONS;
                if(apps.equals("GET_RECEIVERS")) return PackageManager.GET_RECEIVERS;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return -1;
    }
    //获取当前可疑加载的so列表
    public String  getCurrSOLoaded(){

        return LoadedSOReader.getCurrSOLoaded();
    }

    /** Reads the maps of the running process; each call lists the libraries loaded by then. */
    private static class LoadedSOReader {
        static String getCurrSOLoaded() {
            // Clearing first makes each result reflect only the current contents of the maps file.
            allSOLists.clear();
            readFileByLines("/proc/self/maps");
            // Gives an empty string when no line matched or the file could not be read.
            return String.join("\n", allSOLists);
        }
    }

    /**
     * 以行为单位读取文件，常用于读面向行的格式化文件
     *
     * @param fileName 文件名
     */
    private static void readFileByLines(String fileName) {
        File file = new File(fileName);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;

            // 一次读入一行，直到读入null为文件结束
            while ((tempString = reader.readLine()) != null) {
                String suffixString=".so";
                // Only lines ending in .so are kept. A maps line such as "7f00-7f10 r-xp 00000000
                // fd:01 42 /system/lib64/libc.so" yields "/system/lib64/libc.so" by cutting at the
                // first slash. A library mapped in several segments appears once per segment, so
                // the list can hold repeats.
                if(tempString.endsWith(suffixString)){
                    String tempFliterStr="/";
                    int index= tempString.indexOf(tempFliterStr);
                    if(index!=-1){
                        String sofilterString=    tempString.substring(index);
                        // The list is static; LoadedSOReader clears it before each read.
                        allSOLists.add(sofilterString);
                    }
                }
            }
            reader.close();
        } catch (Exception e) {
            // A failure partway through leaves the list with the lines added before it.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
        }
    }

}
