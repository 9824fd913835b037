/*
 * Supplies image pages for a pager: page i inflates a layout, shows a progress indicator, loads
 * the image at data[i] into a zoomable view and shows caption[i] in white, so caption must be at
 * least as long as data. The fields img, rel_main, scaleDetector and the progress handler are
 * reassigned on each instantiateItem call and so refer to the last page created. Pinch scaling fed
 * through onTouchEvent updates only scale and matrix.
 */
package com.raldetra.sans_key;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class ViewPagerAdapter extends PagerAdapter {

  Context context;
  String[] data;
  String[] caption;
  LayoutInflater inflater;
  private ScaleGestureDetector scaleDetector;

  // scale matrix updated by the pinch gesture listener
  Matrix matrix = new Matrix();
  private float scale = 1f;

  Matrix savedMatrix = new Matrix();

  static final int NONE = 0;
  static final int DRAG = 1;
  static final int ZOOM = 2;
  SubsamplingScaleImageView img;
  RelativeLayout rel_main;
  ProgressBar_DynamicHandling mProgressBarHandler;


  int mode = NONE;

  PointF startPoint = new PointF();
  PointF midPoint = new PointF();
  float oldDist = 1f;

  public ViewPagerAdapter(Context context, String[] data,String[] caption) {
	this.context = context;
	this.data = data;
	this.caption = caption;
  }

  @Override
  public int getCount() {
	return data.length;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
	// instantiateItem returns the page view itself as its key, so identity comparison is enough.
	return view == object;
  }

  @Override
  public Object instantiateItem(ViewGroup container, final int position) {
	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	View itemView = inflater.inflate(R.layout.viewpager_item, container, false);
	img = (SubsamplingScaleImageView) itemView.findViewById(R.id.fullimage);
	TextView txtcaption = (TextView) itemView.findViewById(R.id.caption);
	rel_main=(RelativeLayout)itemView.findViewById(R.id.main_rel);
	
	  scaleDetector = new ScaleGestureDetector( context , new ScaleListener() );
	  mProgressBarHandler = new ProgressBar_DynamicHandling(context, rel_main);
	  mProgressBarHandler.show();
	EntityUtils.lazyImageLoad_withzoom2(img, data[position],mProgressBarHandler);
	// Allows zooming up to ten times; double-tap zoom targets the scale at which the image shows
	// at 200 dpi.
	img.setMaxScale(10.0f);
	img.setDoubleTapZoomDpi(200);

	txtcaption.setText(caption[position]);
	txtcaption.setTextColor(Color.parseColor("#FFFFFF"));
	Log.d("DATAPosition", "DATAPosition " + caption[position]);

	container.addView(itemView);
	return itemView;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
	// Expects the page root from the layout to be a RelativeLayout; the cast fails otherwise.
	container.removeView((RelativeLayout) object);
  }
  public boolean onTouchEvent( MotionEvent ev )
  {
      scaleDetector.onTouchEvent( ev );

      return true;
  }
  
  private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

      @Override
      public boolean onScale(ScaleGestureDetector detector)
      {
          scale *= detector.getScaleFactor();

          // The running scale is clamped to 0.1–5; for example 4 times a factor of 1.5 gives 6,
          // stored as 5.
          scale = Math.max(0.1f, Math.min(scale, 5.0f));
          
          matrix.setScale(scale, scale);
          return true;
      }

  }


}
