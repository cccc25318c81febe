/*
 * Shows a three-page first-run guide in a ViewPager, where each page is an inflated guide_item
 * whose background is one of three drawables, with a row of dots marking the current page.
 * initData sizes the dots array and creates the page list, initView builds the pages and binds the
 * dots, and the page listener moves the disabled state from the old dot to the new one. A disabled
 * dot stands for the selected page.
 */
package com.telbelio.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telbelio.adapter.GuidePagerAdapter;
import com.telbelio.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: GuideViewActivity
 * @Description: 显示引导页
 */
public class GuideViewActivity extends BaseActivity {

    private ViewPager pager;
    private List<View> views;
    private GuidePagerAdapter guidePagerAdapter;

    //底部小点图片
    private ImageView[] dots;
    private int pageCount;//页数
    private int currentIndex;//当前页下标
    private LinearLayout linear_guide_dots;//小点容器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guid_view);
        initData();
        findViewById();
        initView();
    }

    private void initData() {
        // The page count sizes the dots array and both loops in initView; changing it needs a
        // matching drawable branch and dot view for each page.
        pageCount = 3;
        dots = new ImageView[pageCount];
        currentIndex = 0;
        views = new ArrayList<View>();
    }

    @Override
    protected void findViewById() {
        pager = (ViewPager) findViewById(R.id.viewPager_guide);
    }

    @Override
    protected void initView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        //均为内存中的视图，是未被加入压入栈队列的视图，未得到绘制
        for (int i = 0; i < pageCount; i++) {
            View view = inflater.inflate(R.layout.guide_item, null);
            LinearLayout linear_guide_showImg = (LinearLayout) view.findViewById(R.id.linear_guide_showImg);
            // The page index picks the drawable: 0, 1 and 2 map to guide_one, guide_two and
            // guide_three.
            int imageId = 0;
            Bitmap bitmap = null;
            if (i == 0) {
                imageId = R.drawable.guide_one;
            }
            if (i == 1) {
                imageId = R.drawable.guide_two;
            }
            try {
                if (i == 2) {
                    imageId = R.drawable.guide_three;
                }
                try {
                    bitmap = BitmapFactory.decodeResource(getResources(), imageId);
                } catch (OutOfMemoryError e) {
                    // If decoding runs out of memory, the page is still added without a
                    // background, and the VM is asked to collect garbage and run finalizers.
                    Log.e("GuideViewActivity", "OutOfMemoryError");
                    System.gc();
                    System.runFinalization();
                }
            } finally {
            }
            // A background is set only when a bitmap was decoded.
            if (bitmap != null && !bitmap.isRecycled()) {
                BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
                linear_guide_showImg.setBackgroundDrawable(bd);
            }
            views.add(view);
        }
        guidePagerAdapter = new GuidePagerAdapter(views, this);
        // 一定要将pager.setOffscreenPageLimit(n);这个方法放到pager.setAdapter()这个方法前面
        pager.setOffscreenPageLimit(2);
        // The limit of 2 set above keeps all three pages alive from any position, so no page is
        // torn down and rebuilt while swiping.
        pager.setAdapter(guidePagerAdapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Disables the dot of the new page, re-enables the dot of the previous page, then
            // records the new index for the next change.
            @Override
            public void onPageSelected(int position) {
                // 设置底部小点选中状态
                dots[position].setEnabled(false);
                dots[currentIndex].setEnabled(true);
                currentIndex = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        linear_guide_dots = ((LinearLayout) findViewById(R.id.linear_guide_dots));
        for (int i = 0; i < pageCount; i++) {
            // Expects the container to hold at least pageCount ImageView children; the first dot
            // starts disabled because page 0 is shown first.
            dots[i] = (ImageView) linear_guide_dots.getChildAt(i);
            if (i == 0) {
                dots[i].setEnabled(false);
            } else {
                dots[i].setEnabled(true);
            }
        }
    }
}
