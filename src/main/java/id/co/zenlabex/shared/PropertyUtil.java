/*
 * Reads .properties files from the web application's /WEB-INF/classes/ directory, located through
 * ServletContext.getRealPath. getPropertyFile returns the loaded Properties, or null when the file
 * is missing or cannot be read. The query and project helpers delegate to it with fixed file
 * names. getProperty reloads the file on every call to return a single value.
 */
package id.co.zenlabex.shared;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.servlet.ServletContext;

public class PropertyUtil{
    private final static String PROPERTY_FILE_LOCATION = "/WEB-INF/classes/";

    public static java.util.Properties getPropertyFile(
                                        ServletContext sContext, 
                                        String propertyFile) {
    	 
        java.util.Properties prop = null;
        try {
            // getRealPath returns null when the container cannot map the path to a file, and new
            // File(null) then throws NullPointerException, which the catch logs before null is
            // returned.
            File fprop= new File(sContext.getRealPath(PROPERTY_FILE_LOCATION+propertyFile));
            if(fprop!=null && fprop.exists()){
            	prop = new java.util.Properties();
                prop.load(new FileInputStream(fprop));
            }
        }
        catch (Exception e) {
            ExceptionUtil.logException(e);
        }
        return prop;
    }

    public static String getProperty(
                            ServletContext sContext, 
                            String propertyFile, 
                            String name) {
        String value = null;
        java.util.Properties prop = null;
        try {
        	
        	File fprop= new File(sContext.getRealPath(PROPERTY_FILE_LOCATION+propertyFile));
            if(fprop!=null && fprop.exists()){
            	prop = new java.util.Properties();
                prop.load(new FileInputStream(fprop));
                // Null when the key is absent, as well as when the file is missing.
                value = prop.getProperty(name);
            }
            
              
        } catch (Exception e) {
            ExceptionUtil.logException(e);
        }
        return value;
    }

    public static java.util.Properties getQueryProperties(ServletContext sContext) {
        return getPropertyFile(sContext,"query.properties");
    }

    public static java.util.Properties getProjectProperties(ServletContext sContext) {
        return getPropertyFile(sContext,"project.properties");
    }
}
