/*
 * Parses '|'-separated license text into static fields that the app shares. getRegistrationMessage
 * splits a registration response, saves it through DatabaseHelper.saveLicense unless its status is
 * CDK or DKLR, and picks a user message from the status. loadLicense later reads that saved text
 * back from configs and fills a different set of fields by position. checkLicenseDate compares
 * dates parsed with MainActivity.dmyFormat and records the outcome in licenseInvalid and
 * lastCheckDate.
 */
package com.example.nhat64.bigbuy2009017;

import android.database.Cursor;

import com.example.nhat64.bigbuy2009017.Library.DatabaseHelper;
import com.example.nhat64.bigbuy2009017.frag.frag_login_code;

import java.util.Calendar;
import java.util.Date;

public class LicenseManager {
	public static String[] splitParts;
	public static String licenseKey="";
	public static String userName="";
	public static String company="";
	public static String phone="";
	public static String expiryNote="";
	public static String maxDevices="";
	public static String maxUsers="";
	public static String licenseVersion="";
	public static String[] licenseParts;
	public static String lastCheckDate="";
	public static boolean licenseInvalid=false;
	public static String code="";
	public static String productName="";
	public static	String ownerName="";
	public static	String ownerEmail="";
	public static	String ownerAddress="";
	public static	String extraInfo="";
	public static	String expiryDate="";
	public static	String planType="";
	static String rawLicense="";
	public static String getRegistrationMessage(String encodeCode)
	{
		productName="";
		ownerName="";
		ownerEmail="";
		ownerAddress="";
		expiryDate="";
		planType="";
		// Response fields are separated by '|', the first one is the status code
		splitParts = encodeCode.split("\\|");
		licenseInvalid=false;
		for(int i=0;i<splitParts.length;i++)
		{
			// Fields 0 to 6 are taken by position, and any missing ones keep the empty values set
			// above. For example, "DDK|P|N" gives code "DDK", productName "P", ownerName "N" and
			// the rest empty. Only the status is trimmed.
			if (i==0) code=splitParts[i].toString().trim();
			if (i==1) productName=splitParts[i];
			if (i==2) ownerName=splitParts[i];
			if (i==3) ownerEmail=splitParts[i];
			if (i==4) ownerAddress=splitParts[i];
			if (i==5) expiryDate=splitParts[i];
			if (i==6) planType=splitParts[i];
		}
		String messages="";
         if (isSameText(code.toString(),"CDK")){
        	 messages="Máy này chưa đăng ký, hãy nhập đủ thông tin và đăng ký";
         }
         else if (isSameText(code.toString(),"DKLR")){
        	 messages="Máy đã đăng ký - vui lòng chọn Phục hồi thông tin";
         }
         else
         {
				// The raw response is stored, not the parsed fields, so loadLicense re-splits the
				// same text later. Every status other than CDK and DKLR is saved, including HET
				// and unknown ones.
				boolean saveSuccess=DatabaseHelper.saveLicense(encodeCode);
				if (saveSuccess==true)
				{
					if (isSameText(code.toString(),"HET"))
					{
						messages="Thiết bị đã hết sử dụng";
					}
					else if (isSameText(code.toString(),"DDK"))
					{
						messages="Đăng ký thành công \n Hãy đăng nhập lại để sử dụng";
					}
					else if (isSameText(code.toString(),"DPH"))
					{
						messages="Đã phục hồi thành công \nHãy đăng nhập lại để sử dụng";
					}
					else
					{
						messages="khong biet";
					}
				}
				else
				{
					messages="Có lỗi lúc đăng ký - kiểm tra kết nối internet";
				}
         }
         return messages;
	}
	/**
	 * Exact, case-sensitive comparison; a null txt1 throws NullPointerException.
	 */
	public static boolean isSameText(String txt1,String txt2)
	{
		if (txt1.equals(txt2))return true;
		return false;
	}
	public static String checkLicenseDate(String ownerDate,String expiryDate,int label)

	  {
		  	String result="";
		  	Calendar c = Calendar.getInstance();
			Calendar d = Calendar.getInstance();

			try{

				// This changes the shared formatter for all later users, and makes out-of-range
				// values such as day 32 fail to parse instead of rolling over.
				MainActivity.dmyFormat.setLenient(false);
				Date today = c.getTime();
				Date ownerd=MainActivity.dmyFormat.parse(ownerDate);
				Date expd = MainActivity.dmyFormat.parse(expiryDate);
				lastCheckDate=MainActivity.dmyFormat.format(expd);
				// Moves back label days from now. With label 5 and an expiryDate 10 days ago, the
				// shifted date is 5 days ago, which is after expd, so the check passes if
				// ownerDate is also past.
				d.add(Calendar.DAY_OF_YEAR, 0-label);

				Date dtoday = d.getTime();
				if(dtoday.after(expd) && today.after(ownerd))
				{

					licenseInvalid=false;

					result="licent ok";


				}
				else
				{
				result=result+"\n licent khong hop le";
					licenseInvalid=true;
				}
				result=result+"ngayngay"+dtoday.toString()+"gan nhat"+expd.toString();

			}catch(Exception e){
				// Any parse failure lands here with licenseInvalid false. lastCheckDate keeps its
				// old value when either date failed to parse.
				result="khong kiem tra duoc ban quyen";
				licenseInvalid=false;

				}
		  	return result;

	  }

	/**
	 * Reads only the first 'banquyen' row. Index 0, index 5 and anything past 9 are ignored.
	 * Fields that are absent from the text keep their values from an earlier call, because they
	 * are reset only when no row exists.
	 */
	public static boolean loadLicense()
	{
		Cursor licenseCur=frag_login_code.database.rawQuery("select key,number,string from configs where key='banquyen'",null);
		if (licenseCur.getCount()==0) {
			licenseKey="";
			userName="";
			company="";
			phone="";
			expiryNote="";
			maxDevices="";
			maxUsers="";
			licenseVersion="0";
			return false;
		}
		else
		{
			licenseCur.moveToPosition(0);
			rawLicense=licenseCur.getString(2);
			licenseParts = rawLicense.split("\\|");
			for(int i=0;i<licenseParts.length;i++)
			{
				if (i==1) licenseKey=licenseParts[i];
				if (i==2) userName=licenseParts[i];
				if (i==3) company=licenseParts[i];
				if (i==4) phone=licenseParts[i];
				if (i==6) maxDevices=licenseParts[i];
				if (i==7) maxUsers=licenseParts[i];
				if (i==8) licenseVersion=licenseParts[i];
				if (i==9) expiryNote=licenseParts[i];
			}
		}
		return true;
	}
	public static boolean hasLicense()
	{
		// Reports only whether a saved license row exists, without parsing it.
		Cursor licenseCur=frag_login_code.database.rawQuery("select key,number,string from configs where key='banquyen'",null);
		if (licenseCur.getCount()==0) {
			return false;
		}
		return true;
	}
}
