/*
 * Lets the user pan an ImageView with one finger and pinch-zoom it with two by rewriting its image
 * matrix on each touch event. initView must be called to attach the listener. Each gesture copies
 * the image matrix when a finger goes down, and every move rebuilds matrix from that copy, so
 * changes do not pile up between move events.
 */
package my;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class myImageZoom 
{
	public Context cnt;
	//视图
	public ImageView meImageView;
	public myImageZoom(Context context,ImageView img)
	{
		cnt = context;
		meImageView = img;
	}
	
	public void initView()
	{
		//绑定touch事件监听
		meImageView.setOnTouchListener(new myTouchListener());
	}
	private class myTouchListener implements View.OnTouchListener {
		// 缩放模式常量
		private static final int DRAG = 1;
		private static final int ZOOM = 2;
		private PointF startPoint = new PointF();// 开始位置坐标
		private PointF midPoint = new PointF();// 中心点坐标
		private Matrix matrix = new Matrix();// 定义绘图变换矩阵
		private Matrix currentMatrix = new Matrix(); // 保存当前变换矩阵
		/**
		 * 0 when idle, otherwise DRAG or ZOOM. Lifting any finger clears it, so after one of two
		 * fingers lifts nothing moves until a new touch starts.
		 */
		private int type = 0;
		private float startDist = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Masking strips the pointer index, so second-finger down and up events reach their
			// cases.
			switch (event.getAction() & MotionEvent.ACTION_MASK) 
			{
			// 单点移动事件
			case MotionEvent.ACTION_DOWN:
				type = DRAG;
				// 矩阵copy到当前矩阵中
				currentMatrix.set(meImageView.getImageMatrix());
				startPoint.set(event.getX(), event.getY());
				Log.d("aci", type +  "  一个手指按下");
				break;
			// 第二个手指按下
			case MotionEvent.ACTION_POINTER_DOWN:
				// 二点间距
				startDist = distance(event);
				// 二点间距足够大在开启 ，小于10 不开启
				if (startDist > 10f) 
				{
					type = ZOOM;
					midPoint = midPoint(event);
					// 把当前的矩阵copy到current上
					currentMatrix.set(meImageView.getImageMatrix());
					Log.d("aci", type + "  二个手指 " + meImageView.getImageMatrix());
				}
				break;
			// 点松开事件
			case MotionEvent.ACTION_UP:
				type = 0;
				break;
			// 离开事件
			case MotionEvent.ACTION_POINTER_UP:
				
				type = 0;
				break;
			
			// 移动中的过程
			case MotionEvent.ACTION_MOVE:
				
				// 是否为移动点
				if (type == DRAG)
				{ 
					// 结束点减开始点 得出位置变化
					float dx = event.getX() - startPoint.x;
					float dy = event.getY() - startPoint.y;
					matrix.set(currentMatrix);
					matrix.postTranslate(dx, dy);
				} 
				else if (type == ZOOM) 
				{
					float dist = distance(event);
					// 二点间距大于10 才缩放
					if (dist > 10f) 
					{
						// The scale is relative to the finger spread at the second touch-down: 100
						// px then 150 px gives 1.5, about the fixed midpoint.
						float scale = dist / startDist;
						Log.d("aci", dist+ "  缩放事件" + scale);
						matrix.set(currentMatrix);
						//以两指中心点进行缩放
						matrix.postScale(scale, scale, midPoint.x, midPoint.y);
					}
				}
				break;
			}
			// Applied after every event, including the down and up events.
			meImageView.setImageMatrix(matrix);
			return true;
		}

		// 获取两点间距
		private float distance(MotionEvent event) {
			// Reads pointers 0 and 1; it is only reached once a second pointer has gone down.
			float x = event.getX(1) - event.getX(0);
			float y = event.getY(1) - event.getY(0);

			return FloatMath.sqrt(x * x + y * y);
		}

		// 计算中间点
		private PointF midPoint(MotionEvent event) {
			float x = event.getX(1) + event.getX(0);
			float y = event.getY(1) + event.getY(0);
			return new PointF(x / 2, y / 2);
		}
	}
}
