package com.evvenix.tourism.external.shareSDK;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * This class stores all the parameters of a share.
 */
public class ShareParams2 implements Serializable {

	private HashMap<String,Object> params;
	private String platformName;
	private ShareParams shareData;
	
	public ShareParams2()
	{
		// Every share field is kept in this map under fixed keys ("title", "text", "url",
		// "platform" and others); getParams exposes the live map.
		params = new HashMap<String,Object>();
		this.platformName = null;
	}
	
	public HashMap<String,Object> getParams()
	{
		return params;
	}
	
	public ShareParams getShareData() {
		return shareData;
	}

	public void setShareData(ShareParams shareData) {
		this.shareData = shareData;
	}

	/**
	 * platformName is outside the map, so it is reset here explicitly; shareData is kept until
	 * setShareData replaces it.
	 */
	public void clear()
	{
		this.params.clear();
		this.platformName = null;
	}
	
	public void setShareTencentWeibo(boolean isShareTencentWeibo) {
		this.params.put("isShareTencentWeibo",isShareTencentWeibo);
	}

	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}

	public String getPlatformName() {
		return platformName;
	}
	
	/**
	 * Fixed so serialized instances passed through an Intent keep a stable class version.
	 */
	private static final long serialVersionUID = -2927491270188903278L;

	
	public void setTitle(String title)
    {
        this.params.put("title",title);
        
    }
    
    /**
    Sets the share title url

    @param titleUrl the share url

    */
    public void setTitleUrl(String titleUrl)
    {
        this.params.put("titleUrl",titleUrl);
        
    }

    /**
     Sets the share text
     
     @param text the share content
     
     */
     public void setText(String text)
    {
        this.params.put("text",text);
        
    }

     /**
      Sets the local image path, ignored when empty
      
      @param imagePath the local image path
      
      */
     public void setImagePath(String imagePath)
     {
    	 // Empty or null paths leave any existing "imagePath" entry untouched instead of storing
    	 // an empty value.
    	 if(!TextUtils.isEmpty(imagePath)){
    		 this.params.put("imagePath",imagePath);
    	 }
     }

     /**
      Sets the image url, ignored when empty
      
      @param imageUrl the image url
      
      */
     public void setImageUrl(String imageUrl)
     {	 
    	 // Same rule as setImagePath: an empty URL adds no "imageUrl" key.
    	 if(!TextUtils.isEmpty(imageUrl)){
    		 this.params.put("imageUrl",imageUrl);
    	 }
     }

     /**
      Sets the share url
      
      @param url the share url
      
      */
     public void setUrl(String url)
    {
       this.params.put("url",url);
        
    }

     /**
     
     @param platform the share platform
     
     */
     public void setPlatform(String platform)
    {
        this.params.put("platform",platform);
    }


}
