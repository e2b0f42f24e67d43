/*
 * Keeps a list of achievements ordered by their order value, plus a map from achievement id to
 * list position, and opens a private preferences store named achievement_data. The list is created
 * lazily on first read and is resorted only while the dirty flag is set.
 */
package com.drabeto.fruitcut.api.scoreclient.achievement;

import android.content.Context;
import android.content.SharedPreferences;

import com.drabeto.fruitcut.api.scoreclient.model.Achievement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class AchievementManager {
	private int count = 0;
	private String title = null;
	
	private List<Achievement> achievements = null;
	
	private AchievementComparator comparator;
	
	private Context context = null;
	private HashMap<Integer, Integer> indexById;
	
	private boolean dirty = false;
	private SharedPreferences preferences;
	
	/**
	 * The Object overload casts and delegates to the typed overload, giving ascending order by
	 * getOrder.
	 */
	class AchievementComparator implements Comparator{
		@Override
		public int compare(Object o1, Object o2){	
			return compare((Achievement) o1, (Achievement) o2);
		}
		
		public int compare(Achievement a1, Achievement a2){
			return a1.getOrder()-a2.getOrder();
		}		
	}
	
	public AchievementManager(Context context){
		comparator = new AchievementComparator();
		indexById = new HashMap<Integer, Integer>();
		
		this.context = context;
		
		preferences = this.context.getSharedPreferences("achievement_data", Context.MODE_PRIVATE);
	}
	
	
	public List<Achievement> getAchievements(){
		if(achievements == null){
			achievements = new ArrayList<Achievement>();
		}
		
		// Sorting moves entries, so the id map is rebuilt from scratch. For example, orders 3 and
		// 1 swap places, and each id then maps to its new index.
		if(dirty){
			Collections.sort(achievements, comparator);
			

			for(int i = 0; i<achievements.size();i++){
				indexById.put(achievements.get(i).getId(), i);
			}
			
			
			dirty = false;
		}
		
		return achievements;
	}
	

	public int getCount(){
		return count;
	}
	
	
	public String getTitle(){
		return title;
	}
	
}
