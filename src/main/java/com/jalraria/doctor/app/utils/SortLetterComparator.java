/*
 * Orders DoctorInfo entries by sort letter: "★" first, other letters in String order, then "#",
 * then "@". Equal letters, or a null entry, compare as 0.
 */
package com.jalraria.doctor.app.utils;

import com.jalraria.doctor.app.bean.DoctorInfo;

import java.util.Comparator;

/**
 * 根据排序字母排列DoctorInfo
 * 
 */
public class SortLetterComparator implements Comparator<DoctorInfo> {

	@Override
	public int compare(DoctorInfo person1, DoctorInfo person2) {
		int compare = 0;
		if(person1 != null && person2 != null){
			if(person1.getSortLetters().equals(person2.getSortLetters()))
			{
				compare = 0;
			}
			else if(person1.getSortLetters().equals("@") || person2.getSortLetters().equals("★"))
			{
				compare = 1;
			}
			else if(person1.getSortLetters().equals("★") || person2.getSortLetters().equals("@")|| person1.getSortLetters().equals("@")  || person2.getSortLetters().equals("#"))
			{
				compare = -1;
			}
			else if(person1.getSortLetters().equals("#") || person2.getSortLetters().equals("@"))
			{
				compare = 1;
			}
			else
			{
				// Plain String comparison, so "A" sorts before "B" and uppercase letters sort
				// before lowercase.
				compare = person1.getSortLetters().compareTo(person2.getSortLetters());
			}
		}
		return compare;
	}
	

}
