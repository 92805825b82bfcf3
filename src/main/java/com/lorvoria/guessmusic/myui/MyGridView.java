package com.lorvoria.guessmusic.myui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.happyplay360.guesssongpop.R;
import com.lorvoria.guessmusic.model.WordCell;
import com.lorvoria.guessmusic.model.WordSelectListener;
import com.lorvoria.guessmusic.util.UiUtil;

import java.util.ArrayList;

/**
 * Grid of letter cells. Each item view is bound to the cell at its position whenever the grid asks
 * for it, and clicks are passed to the listener.
 */
public class MyGridView extends GridView {

	private Context context;
	private ArrayList<WordCell> items = new ArrayList<WordCell>();
	private GridAdapter adapter;
	private WordSelectListener wordListener;
		
	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		adapter = new GridAdapter();
		this.setAdapter(adapter);
	}
		
	public void setWordListener(WordSelectListener wordListener) {
		this.wordListener = wordListener;
	}

	/**
	 * Setting the same adapter again makes the grid rebuild from the new list.
	 */
	public void setItems(ArrayList<WordCell> items) {
		this.items = items;
		this.setAdapter(adapter);
	}

	class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {	            
			WordCell cell = items.get(position);
			if (convertView == null) {
				convertView = UiUtil.inflateView(context, R.layout.self_ui_gridview_item);
			}
			// Each item scales in 100 ms after the previous one, with its own animation. For
			// example, position 5 starts after 500 ms.
			Animation itemAnimation = AnimationUtils.loadAnimation(context, R.anim.scale);
			//对每个item生成一个动画，并制定间隔
			itemAnimation.setStartOffset(position * 100);
			// The grid position stored on the cell is how the activity finds this letter in
			// its own list, so that list must stay in grid order.
			cell.index = position;
			cell.button = convertView.findViewById(R.id.item_btn);
			cell.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					wordListener.onWordSelected(cell);
				}
			});
			cell.button.setText(cell.text);
            convertView.startAnimation(itemAnimation);
			
           
			return convertView;
		}

	}

}
