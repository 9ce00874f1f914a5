/*
 * Builds an in-memory set of sample categories, quizzes and questions once, on the first
 * getInstance call, and serves it from two SparseArrays. categories maps a parent id to its child
 * list, with key 0 holding the 14 main categories and each main category's id holding its 10
 * subcategories; quizzes maps each subcategory id to its 20 quizzes. getQuiz searches every quiz
 * list by id.
 */
package com.welvador.a24mediaquiz.ui.test.data;

import android.util.SparseArray;

import com.welvador.a24mediaquiz.ui.model.Category;
import com.welvador.a24mediaquiz.ui.model.Model;
import com.welvador.a24mediaquiz.ui.model.Question;
import com.welvador.a24mediaquiz.ui.model.Quiz;

import java.util.ArrayList;
import java.util.List;

public class TestDataModel
{
	private static TestDataModel sInstance;
	private final SparseArray<List<Model>> categories = new SparseArray<List<Model>>();
	private final SparseArray<List<Model>> quizzes = new SparseArray<List<Model>>();
	
	
	public static TestDataModel getInstance()
	{
		if(sInstance == null)
			sInstance = new TestDataModel();
		
		return sInstance;
	}
	
	
	private TestDataModel()
	{
		// Shared counters: catId runs on from the main categories into the subcategories, so
		// category ids never collide; quizId and quizQuestionId count across all subcategories.
		int catId = 1;
		int quizId = 1;
		int quizQuestionId = 1;
		
		// Java evaluates arguments left to right, so each main category gets the current catId as
		// both id and displayOrder before it increments, giving ids 1 to 14.
		List<Model> mainCategories = new ArrayList<Model>();
		
		// id and display order are equal for the main categories
		mainCategories.add(new Category(catId, 0, 0, "", "Sports", "Category Description", catId++));
		mainCategories.add(new Category(catId, 0, 0, "", "Politics", "Category Description", catId++));
		mainCategories.add(new Category(catId, 0, 0, "", "Computers", "Category Description", catId++));
		mainCategories.add(new Category(catId, 0, 0, "", "People", "Category Description", catId++));
		mainCategories.add(new Category(catId, 0, 0, "", "Animals", "Category Description", catId++));
		mainCategories.add(new Category(catId, 0, 0, "", "Nature", "Category Description", catId++));
		mainCategories.add(new Category(catId, 0, 0, "", "Places", "Category Description", catId++));
		mainCategories.add(new Category(catId, 0, 0, "", "Cars", "Category Description", catId++));
		mainCategories.add(new Category(catId, 0, 0, "", "Buildings", "Category Description", catId++));
		mainCategories.add(new Category(catId, 0, 0, "", "Bikes", "Category Description", catId++));
		mainCategories.add(new Category(catId, 0, 0, "", "Faces", "Category Description", catId++));
		mainCategories.add(new Category(catId, 0, 0, "", "Numbers", "Category Description", catId++));
		mainCategories.add(new Category(catId, 0, 0, "", "Food", "Category Description", catId++));
		mainCategories.add(new Category(catId, 0, 0, "", "Flowers", "Category Description", catId++));
		
		categories.put(0, mainCategories);
		
		for(Model model : mainCategories)
		{
			Category category = (Category)model;
			List<Model> subCategories = new ArrayList<Model>();
			
			// Subcategory ids continue from 15, so the first main category's subcategories get 15
			// to 24 and the last ones end at 154; display order is i, 1 to 10.
			for(int i = 1; i < 11; i++)
			{
				Category subCategory = new Category(catId++, 0, category.id, "", category.categoryName + " #" + String.valueOf(i), "Category Description", i);
				subCategories.add(subCategory);
				
				List<Model> listQuizzes = new ArrayList<Model>();
				
				for(int j = 1; j < 21; j++)
				{
					String[] questionsArray = new String[]{
						"Good political leadership in free and fair elections will:",
			            "A responsible citizen show's positive leadership at elections by:",
			            "Bad political leadership makes citizens suffer by:",
			            "Patriotic and responsible Kenyan citizens vote for leaders who will:",
			            "Citizens unify Kenya when leaders are chosen because of:",
			            "Every vote counts!"
					};
					
					String[][] answersArray = {
						{"dispute results","promote violent protest","accept results and promote peace"},
			            {"disputing results because a leader from their tribe has lost","accepting results peacefully","violent protest"},
			            {"Withholding services and resources","Providing resources and services","Promoting peace and tolerance"},
			            {"Improve the lives of their supporters","Improve the lives of all Kenyans","Make them rich"},
			            {"Money","Ethnic tribal group","Policies and ideas that uplift and benefit the whole country"},
			            {"Agree","Disagree"}
					};
					
					// Correct answers counted from 1, matching Question.answer; 3 selects the
					// third entry of the matching answersArray row.
					int[] answersIndexArray = {
				        3,
				        2,
				        1,
				        2,
				        3,
				        1
					};

					// quizLength equals the six questions added below, so isCompleted can become
					// true; displayOrder is j, 1 to 20.
					Quiz quiz = new Quiz(quizId++, 0, subCategory.id, "The textual description of the quiz goes here.", 
						questionsArray.length, 60, 120, j, 
						"http://media.example/ReadContentServlet?b=contentstore&c=Horror+Movie_coverimage_exorcist.jpg", 
						"http://videos.example/Horror+Movie_MOVIE_itemURL_sam_vs_shinobi.mp4");
					
					// Each question scores 20 and gets displayOrder l + 1, so order runs 1 to 6.
					for(int l = 0; l < questionsArray.length; l++)
						quiz.addQuestion(new Question(quizQuestionId++, 0, quiz.id, questionsArray[l], 20, answersIndexArray[l], l + 1, answersArray[l]));
					
					listQuizzes.add(quiz);
				}
				
				quizzes.put(subCategory.id, listQuizzes);
			}
			
			categories.put(category.id, subCategories);
		}
	}
	
	
	public List<Model> getCategories(int parentId)
	{
		// Returns null for a parent id with no entry.
		return categories.get(parentId);
	}
	
	
	public List<Model> getQuizzes(int categoryId)
	{
		return quizzes.get(categoryId);
	}
	
	
	public Quiz getQuiz(int id)
	{
		Quiz quiz = null;
		
		// Linear scan over every subcategory's list; the inner break only leaves that list, so the
		// outer check stops the scan. Returns null if no quiz has the id.
		for(int i = 0; i < quizzes.size(); i++)
		{
			for(Model model : quizzes.valueAt(i))
			{
				if(model.id == id)
				{
					quiz = (Quiz)model;
					break;
				}
			}
			
			if(quiz != null)
				break;
		}
		
		return quiz;
	}
}
