/*
 * Keeps the app's shared state in public static fields: a tab host reference, a fixed table of
 * eight category button ids, and mutable lists of news, login, command and report objects. Any
 * code in the process reads and replaces these directly, with no locking, so they act as one
 * global store whose contents last as long as the loaded class.
 */
package com.telvolix;

import android.widget.TabHost;

import com.telvolix.news.object.CommandObject;
import com.telvolix.news.object.LoginObject;
import com.telvolix.news.object.NewsActivityObject;
import com.telvolix.news.object.NewsCategoryObject;
import com.telvolix.news.object.NewsHeaderObject;
import com.telvolix.news.object.NewsListObject;
import com.telvolix.news.object.ReportObject;

import java.util.ArrayList;

public class Constant 
{
	/**
	 * Stays null until some code assigns it, so readers must expect null.
	 */
	public static TabHost tabHost;
	
	/**
	 * Element i is the id named button_i, so a position from 0 to 7 maps straight to one category
	 * button.
	 */
	public static final int category_button[] = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4, R.id.button_5, R.id.button_6, R.id.button_7};
	
    public static ArrayList<NewsCategoryObject> NewsCategoryObjectList = new ArrayList<NewsCategoryObject>();
    
    public static ArrayList<NewsListObject> NewsListObjectList = new ArrayList<NewsListObject>();
    /**
     * Uses the same element type as the main news list, so one entry type serves both.
     */
    public static ArrayList<NewsListObject> NewsFavouriteObjectList = new ArrayList<NewsListObject>();
    
    public static ArrayList<NewsHeaderObject> NewsHeaderObjectList = new ArrayList<NewsHeaderObject>();
    public static ArrayList<NewsCategoryObject> NewsFavouriteCategoryObjectList = new ArrayList<NewsCategoryObject>();
    
    public static ArrayList<NewsListObject> NewsSearchObjectList = new ArrayList<NewsListObject>();
    
    public static ArrayList<NewsListObject> NewsSaveObjectList = new ArrayList<NewsListObject>();
    public static ArrayList<LoginObject> LoginList = new ArrayList<LoginObject>();
    public static ArrayList<CommandObject> CommandList = new ArrayList<CommandObject>();
    public static ArrayList<ReportObject> ReportList = new ArrayList<ReportObject>();
    
    public static ArrayList<NewsActivityObject> NewsActivityObjectList = new ArrayList<NewsActivityObject>();
    /**
     * Ballot and question lists reuse the activity object type.
     */
    public static ArrayList<NewsActivityObject> NewsBallotObjectList = new ArrayList<NewsActivityObject>();
    public static ArrayList<NewsActivityObject> NewsQuestionObjectList = new ArrayList<NewsActivityObject>();
}
