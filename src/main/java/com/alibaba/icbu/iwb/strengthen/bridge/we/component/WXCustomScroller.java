/*
 * A Weex scroller component that keeps sibling horizontal scrollers scrolling in step. Once its
 * host view is built, a horizontal inner view is added to a shared static group and given a
 * listener that scrolls every member of that group to the same offset. Its destroy method takes
 * the view back out of the group, and addEvent records which touch event types were bound.
 */
package com.alibaba.icbu.iwb.strengthen.bridge.we.component;

import android.util.Log;
import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXScroller;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.WXHorizontalScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * we容器添加组件
 */

@Component(lazyload = true)
public class WXCustomScroller extends WXScroller {
	private final String ON_TOUCH_END="touchend";
	private final String ON_TOUCH_MOVE="touchmove";
	private final String ON_TOUCH_START="touchstart";
	protected String mOnTouchEndType;
	protected String mOnTouchMoveType;
	protected String mOnTouchStartType;
	protected boolean mCrossScroller=false;
	// Horizontal scroll views grouped by the grandparent's instance id; scrolling one scrolls all of them
	protected static  Map<String,List<ViewGroup>> scrollerGroup=new HashMap<String, List<ViewGroup>>();
	/**
	 * mGroupId and mGroupView are set together, and only when registration succeeds, so destroy
	 * can treat a non-null mGroupId as proof that there is a group entry and a listener to undo.
	 */
	private String mGroupId;
	private ViewGroup mGroupView;
	public WXCustomScroller(WXSDKInstance instance, WXDomObject node, WXVContainer parent) {
		super(instance, node, parent);
	}
	
	public WXCustomScroller(WXSDKInstance instance, WXDomObject dom,  WXVContainer parent, String instanceId, boolean isLazy) {
		super(instance, dom, parent, instanceId, isLazy);
	}



	@Override
	protected void onHostViewInitialized(ViewGroup host) {
		// The super call runs first so that the inner view exists before registration; any
		// exception, such as a missing parent or grandparent, is logged and leaves this scroller
		// ungrouped.
		super.onHostViewInitialized(host);
		try
		{
		initTouchListener();
		}
		catch(Exception e)
		{
			Log.e("qap",""+e.getMessage(),e);
		}
	}
	
	
	protected void initTouchListener()
	{
		final String parentId=this.getParent().getParent().getInstanceId();
		if(getInnerView()!=null&&getInnerView() instanceof WXHorizontalScrollView)
		{
		 
			// The first scroller under a grandparent creates the list and later ones append to it,
			// so each group holds every registered scroller, including this one.
			if(!scrollerGroup.containsKey(parentId))
			{
				scrollerGroup.put(parentId, new ArrayList<ViewGroup>());
			}
			scrollerGroup.get(parentId).add(getInnerView());
			mGroupId=parentId;
			mGroupView=getInnerView();
			
			((WXHorizontalScrollView)getInnerView()).setScrollViewListener( new WXHorizontalScrollView.ScrollViewListener() {
				
			
				@Override
				public void onScrollChanged(WXHorizontalScrollView scrollView, int x, int y,
						int oldx, int oldy) {
					Log.e("cmm","x:"+x+" y:"+y+" oldX:"+oldx+"oldy:"+oldy);
					
					// Calling scrollTo on a view already at x and y, such as the one that fired,
					// changes nothing, so the echoes from other members stop after one round.
					for(int intor=0;intor<scrollerGroup.get(parentId).size();intor++)
					{
						 ViewGroup itemView=scrollerGroup.get(parentId).get(intor);
								 itemView.scrollTo(x, y);
								 
						
					}
					
				}
			});
		}
		
	}
	
	@Override
	public void destroy() {
		if(mGroupId!=null)
		{
			List<ViewGroup> group=scrollerGroup.get(mGroupId);
			if(group!=null)
			{
				group.remove(mGroupView);
				// Dropping an emptied list keeps the static map from holding keys for groups whose
				// scrollers are all destroyed.
				if(group.isEmpty())
				{
					scrollerGroup.remove(mGroupId);
				}
			}
			((WXHorizontalScrollView)mGroupView).setScrollViewListener(null);
			mGroupId=null;
			mGroupView=null;
		}
		super.destroy();
	}

	@Override
	public void addEvent(String type) {
		super.addEvent(type);
		Log.e("cmm","type:"+type);
		// Only these three touch types are recorded; a non-null field means that event has been
		// added.
		if(ON_TOUCH_END.equals(type)){
			mOnTouchEndType=type;
		}else if(ON_TOUCH_MOVE.equals(type))
		{
			mOnTouchMoveType=type;
		}
		else if(ON_TOUCH_START.equals(type))
		{
			mOnTouchStartType=type;
		}
		
	}

}
