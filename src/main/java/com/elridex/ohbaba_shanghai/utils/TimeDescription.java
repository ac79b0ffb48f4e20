/*
 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a short Chinese phrase saying how long ago it was,
 * in the largest whole unit from years down to minutes. Both the parsed time and the current time
 * are read in the device's default time zone.
 */
package com.elridex.ohbaba_shanghai.utils;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeDescription {
	public static String translateToString(String createdAt){
		
		Date d;
		Calendar c = null;  
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			d = format.parse(createdAt);
			c = Calendar.getInstance(); 
			c.setTime(d);  
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		
		int commentYear=c.get(Calendar.YEAR);
		int commentMonth=c.get(Calendar.MONTH);
		int commentMonthDay=c.get(Calendar.DAY_OF_MONTH);
		int commentHour=c.get(Calendar.HOUR_OF_DAY);
		int commentMinute=c.get(Calendar.MINUTE);
		
		System.out.println(commentYear+"--"+commentMonth+"---"+commentMonthDay+"--"+commentHour+"--"+commentMinute);
		
		Time currentTime=new Time();
		currentTime.setToNow();
		int currentYear=currentTime.year;
		int currentMonth=currentTime.month;
		int currentMonthDay=currentTime.monthDay;
		int currentHour=currentTime.hour;
		int currentMinute=currentTime.minute;
		
		// Fields are compared one by one, a negative one borrowing from the next larger unit, and
		// the largest unit with a positive difference wins: 28 December to the following 2 January
		// gives five days. Both month fields count from 0.
		int differenceYear=currentYear - commentYear;
		int differenceMonth=currentMonth - commentMonth;
		int differenceMonthDay=currentMonthDay - commentMonthDay;
		int differenceHour=currentHour - commentHour;
		int differenceMinute=currentMinute - commentMinute;
		if(differenceMinute<0){
			differenceMinute+=60;
			differenceHour--;
		}
		if(differenceHour<0){
			differenceHour+=24;
			differenceMonthDay--;
		}
		if(differenceMonthDay<0){
			// Borrowing uses the length of the timestamp's own month. For 31 January 10:00 to 2
			// February 09:00, the day difference is -30 after the hour borrow; adding 31 makes 1,
			// and the month drops from 1 to 0, so the result is one day.
			differenceMonthDay+=c.getActualMaximum(Calendar.DAY_OF_MONTH);
			differenceMonth--;
		}
		if(differenceMonth<0){
			differenceMonth+=12;
			differenceYear--;
		}
		
		// Returned when every unit difference is zero or negative, as for a time within the
		// current minute.
		String differenceTime="刚刚";
		if(differenceYear>0){
			differenceTime=differenceYear+"年前";
		}else if(differenceMonth>0){
			differenceTime=differenceMonth+"个月前";
		}else if(differenceMonthDay>0){
			differenceTime=differenceMonthDay+"天前";
		}else if(differenceHour>0){
			differenceTime=differenceHour+"小时前";
		}else if(differenceMinute>0){
			differenceTime=differenceMinute+"分钟前";
		}
		
		return differenceTime;
	}
}
