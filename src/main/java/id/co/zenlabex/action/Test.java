/*
 * Command-line check of a date-range rule. It parses two fixed date strings and prints "error1" if
 * the start is more than 30 days before now, "error2" if the end is after now, and a third message
 * otherwise.
 */
package id.co.zenlabex.action;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Test
{
    
    static String schema = "mwconfig";
    static int batch_count = 3;

    
    public static void main(String[] args) 
    {
    	String startDate = "30/05/2010 23:59:59";
        String endDate = "29/06/2010 00:00:00";
        
        // Day-first pattern with a 24-hour clock, matching both input strings.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        
        try {
	        Date start = sdf.parse(startDate);
	        Date end = sdf.parse(endDate);
	        
	        
	        // Lower bound of the window: the current time minus 30 days.
	        Calendar cal = Calendar.getInstance();
			cal.setTime(new java.util.Date());
			cal.add(Calendar.DATE, -30);
			System.out.println(start);
			System.out.println(cal.getTime());
	        
			// Upper bound: the current time, since adding 0 days leaves it unchanged.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new java.util.Date());
			calendar.add(Calendar.DATE, +0);
			System.out.println(end);
			System.out.println(calendar.getTime());
	        
			// Compares epoch milliseconds. The start check comes first, so if both bounds fail
			// only "error1" is printed.
			if(start.getTime() < cal.getTime().getTime()){
				System.out.println("error1");
			}
			else if(end.getTime() > calendar.getTime().getTime()){
				System.out.println("error2");
			}
			else{
				System.out.println("gak error");
			}
			
        }
        catch (ParseException e) {
        	e.printStackTrace();
        }
    }

}
