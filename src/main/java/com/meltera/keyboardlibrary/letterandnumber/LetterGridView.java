/*
 * Builds an on-screen keyboard entirely in code as a vertical stack: a title bar with logo, title
 * and done button, a one-pixel divider, then four key rows for either a letter layout or a numeric
 * layout, chosen from KeyboardParams at construction. Rows one to three are grids fed by an
 * adapter that reports taps back to this view, which passes them on to the listener set with
 * setLetterItemOnClick. Switching layouts removes the four rows and rebuilds them, and shift walks
 * the same rows to swap letter case in place. Child positions matter: rows start at index 2, and
 * row three sits inside a RelativeLayout at index 4.
 */
package com.meltera.keyboardlibrary.letterandnumber;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ralvilix.YinHeZhangTing.R;

import com.meltera.keyboardlibrary.keyboard.KeyboardParams;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Serves both as the container of every key view and as the callback that the row adapters and the
 * space key report to; it passes those events on to letterItemOnClick when one is set and drops
 * them otherwise.
 */
@NBSInstrumented
public class LetterGridView extends LinearLayout implements LetterItemOnClick, View.OnClickListener {

    /**
     * Row identifiers handed to addGridView and the adapter as the line type; THREE adds blank
     * padding cells on the letter keyboard and FOUR adds the side function cells on the numeric
     * one.
     */
    public final static int ONE = 1;
    public final static int TWO = 2;
    public final static int THREE = 3;
    public final static int FOUR = 4;
    /**
     * Keys per letter row: 10, 9 and 7 take list indices 0–9, 10–18 and 19–25 in order, and row
     * four is built from text keys instead of a slice. The number keyboard uses three keys per row
     * for indices 0–8 and index 9 for the last row.
     */
    private int columnsNumberLineOne = 10;
    private int columnsNumberLineTwo = 9;
    private int columnsNumberLineThree = 7;
    private int columnsNumberLineFour = 4;
    private int columnsNumberLineNumberKeyboard = 3;
    /**
     * When true the key list is shuffled before the rows are sliced from it; it is set to the
     * inverse of KeyboardParams.isOrder().
     */
    private boolean isRandom;
    /**
     * Horizontal insets for letter rows two and three; addGridView copies the static 30-pixel
     * values into them while building each letter row, so row one has already reset them by the
     * time rows two and three read them.
     */
    private int marginTwo = 30;
    private int marginThree = 30;
    private static int MARGIN_TWO = 30;
    private static int MARGIN_THREE = 30;
    private LetterItemOnClick letterItemOnClick;
    private Context context;
    /**
     * Icon resources kept so that a keyboard switch can rebuild the rows with the same shift and
     * delete images.
     */
    private int resShiftId, resDelId;
    public static final int LETTER = 1;//字母键盘
    public static final int SYMBOL = 2;//字符键盘
    public static final int NUMBER = 3;//数字键盘
    /**
     * Current layout, set by the two build methods before any row is made; the row builders and
     * addGridView branch on it.
     */
    private int keyboardType = 1;
    /**
     * Colour strings parsed with Color.parseColor each time they are used; FUNCTION_BG and
     * PRESS_BG are public and static, so a change reaches every instance built afterwards.
     */
    private static String KEYBOARD_BG = "#414446", TITLE_BG = "#B2B3B3", LINE_BG = "#666666";
    public static String FUNCTION_BG = "#395268", PRESS_BG = "#55000000";
    private KeyboardParams keyboardParams;
    private static final String TAG = "LetterGridView";

    /**
     * Used for XML inflation; starts from default KeyboardParams because none can be passed in
     * this way.
     */
    public LetterGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.keyboardParams = new KeyboardParams();
        initView(context);
    }

    /**
     * The whole view tree is built inside this constructor, so the params must be complete before
     * it is called.
     */
    public LetterGridView(final Context context, KeyboardParams keyboardParams) {
        super(context);
        this.context = context;
        this.keyboardParams = keyboardParams;
        initView(context);
    }

    public LetterGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.keyboardParams = new KeyboardParams();
        initView(context);
    }

    /**
     * Places the delete icon at the right end of row three, a tenth of the window width wide and
     * as tall as a measured key. It is inserted at index 2 so that index 0 stays the key grid's
     * layout, which shiftLetter reads. A tap goes straight to the external listener's onDelete.
     */
    private void addDeleteImageView(Context context, final RelativeLayout relativeLayout, int itemHeight, int resDel) {
        final ImageView imageView = new FunctionImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(30, 0, 0, 0);
        // Replaces the FILL_PARENT width given above; for example, a 1080-pixel-wide window gives
        // a 108-pixel button.
        params.width = DensityUtil.getWindowWidth(getContext()) / 10;
        params.height = itemHeight;
        imageView.setImageResource(resDel);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setBackgroundColor(Color.parseColor(FUNCTION_BG));
        imageView.setLayoutParams(params);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (letterItemOnClick != null) {
                    letterItemOnClick.onDelete();
                }
                NBSActionInstrumentation.onClickEventExit();
            }

        });
        relativeLayout.addView(imageView, 2);
    }

    /**
     * Builds one grid row from lineItem, first adding padding or function cells for some rows. It
     * sets the column count to the final item count so that all cells sit on one line, appends the
     * grid to linearLayout and returns the measured height of one key. lineItem is changed in
     * place, and for a type other than LETTER or NUMBER no data is set.
     */
    private int addGridView(Context context, LinearLayout linearLayout, int type, LinearLayout.LayoutParams layoutParams, List<String> lineItem) {
        final LineGridView lineGridView = new LineGridView(context);
        lineGridView.setLayoutParams(layoutParams);
        LineAdapter lineAdapter = new LineAdapter(context, this, resDelId);
        lineAdapter.setKeyboardType(keyboardType);
        if (keyboardType == LETTER) {
            setMarginTwo(MARGIN_TWO);
            setMarginThree(MARGIN_THREE);
            // Row three holds 7 letters; a blank cell at each end makes 9 columns, the same count
            // as row two.
            if (type == THREE) {
                lineItem.add(0, "");
                lineItem.add(lineItem.size(), "");
            }
            lineAdapter.setData(lineItem.toArray(new String[lineItem.size()]));
            lineGridView.setNumColumns(lineItem.size());
            lineAdapter.setLineType(type);
        } else if (keyboardType == NUMBER) {
            // The numeric bottom row starts from one digit and gains a left cell and a right cell,
            // giving 3 columns like the rows above. With onlyShowNum the left cell is blank;
            // otherwise it carries the same label as the letter keyboard's switch-to-letters key.
            if (type == FOUR) {
                if (keyboardParams != null && keyboardParams.isOnlyShowNum()) {
                    lineItem.add(0, "");
                } else {
                    lineItem.add(0, Letter.functionKeyLetterKeyboardArray[2]);
                }
                lineItem.add(lineItem.size(), Letter.functionKeyShiftDeleteArray[1]);
            }
            lineAdapter.setData(lineItem.toArray(new String[lineItem.size()]));
            lineGridView.setNumColumns(lineItem.size());
            lineAdapter.setLineType(type);
        }
        lineGridView.setAdapter(lineAdapter);
        linearLayout.addView(lineGridView);
        // The key height comes from a single sample cell rather than from the grid, because the
        // grid has not been laid out yet.
        return measureItemView(lineGridView, lineAdapter).getMeasuredHeight();
    }

    /**
     * Left-hand counterpart of the delete button, inserted at index 1 of row three. Its tap
     * toggles letter case through shiftLetter instead of calling the listener.
     */
    private void addShiftImageView(Context context, final RelativeLayout relativeLayout, int itemHeight, int resShift) {
        final ImageView imageView = new FunctionImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_START);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(0, 0, 30, 0);
        params.width = DensityUtil.getWindowWidth(getContext()) / 10;
        params.height = itemHeight;
        imageView.setImageResource(resShift);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setBackgroundColor(Color.parseColor(FUNCTION_BG));
        imageView.setLayoutParams(params);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                shiftLetter();
                NBSActionInstrumentation.onClickEventExit();
            }

        });
        relativeLayout.addView(imageView, 1);
    }

    /**
     * Applies KeyboardParams before any row exists: the random flag has to be set first because
     * the build methods shuffle only when isRandom() is true. Any keyboard type other than
     * LETTER_KEYBOARD gets the numeric layout.
     */
    private void dynamicInitParams(Context context) {
        //是否是随机数
        if (!keyboardParams.isOrder()) {
            setRandom(true);
        } else {
            setRandom(false);
        }
        //按下的时候是否有透明效果
        if (keyboardParams.isPress()) {
            // isPressEffect is static on LetterTextView, so this value reaches every key view
            // created afterwards, including those of other keyboard instances.
            LetterTextView.isPressEffect = true;
        } else {
            LetterTextView.isPressEffect = false;
        }
        //根据键盘类型设置不同的样式，加载不同的数据
        if (keyboardParams.keyboardType() == KeyboardParams.KeyboardType.LETTER_KEYBOARD) {
            initFourLetterLinearLayout(context, keyboardParams.resShiftId(), keyboardParams.resDelId());
        } else {
            initFourNumberLinearLayout(context, keyboardParams.resShiftId(), keyboardParams.resDelId());
        }
    }

    /**
     * Gets a fresh view for position 2 from the adapter and measures it with no size limit, which
     * gives its natural height. Every letter or number row built here has at least 3 cells, so
     * position 2 exists.
     */
    private View measureItemView(LineGridView lineGridView, LineAdapter lineAdapter) {
        View item = lineAdapter.getView(2, null, lineGridView);
        item.measure(MeasureSpec
                .makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec
                .makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return item;
    }

    /**
     * Done button at the right end of the title bar; a tap calls isOk on the external listener
     * when one is set.
     */
    private void initCompleteTextView(Context context, RelativeLayout relativeLayout) {
        TextView textView = new TextView(context);
        textView.setTag("completeTextView");
        textView.setText("完成");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        textView.setLayoutParams(params);
        textView.setTextColor(Color.parseColor("#ECECEC"));
        textView.setPadding(20, 20, 20, 20);
        textView.setTextSize(16);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (letterItemOnClick != null) {
                    letterItemOnClick.isOk();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        relativeLayout.addView(textView);
    }

    /**
     * Builds the bottom row. Letters get three text keys weighted 1:3:1 (switch to numbers, space,
     * switch to letters), each itemHeight tall; other types get one more grid row. list may be
     * null for letters because that branch never reads it. The letter bottom row's first child is
     * a text key, not a grid, so shift leaves it alone.
     */
    private void initFourLayout(Context context, int itemHeight, List<String> list) {
        if (keyboardType == LETTER) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutParam.setMargins(0, 6, 0, 6);
            linearLayoutParam.gravity = Gravity.CENTER;
            linearLayout.setLayoutParams(linearLayoutParam);
            //切换数字键盘
            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1f);
            viewParams.setMargins(0, 0, 10, 0);
            viewParams.height = itemHeight;
            LetterTextView textView = new LetterTextView(context);
            textView.initParamsWithColor(Letter.functionKeyLetterKeyboardArray[0], Color.parseColor(FUNCTION_BG), viewParams);
            textView.setLayoutParams(viewParams);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Rebuilds the rows as the number keyboard inside this same view.
                    onNumKeyboard();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            linearLayout.addView(textView);
            //空格键
            LinearLayout.LayoutParams viewParams2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    3f);
            viewParams2.height = itemHeight;
            viewParams2.setMargins(0, 0, 10, 0);
            LetterTextView textViewSpace = new LetterTextView(context);
            textViewSpace.initParams("空格", viewParams2);
            // The space key reports through this view's callback methods, which forward to the
            // external listener.
            textViewSpace.setLetterItemOnClick(this);
            linearLayout.addView(textViewSpace);
            //切换字母键盘
            LinearLayout.LayoutParams viewParams3 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1f);
            viewParams3.height = itemHeight;
            LetterTextView textViewLetter = new LetterTextView(context);
            textViewLetter.initParamsWithColor(Letter.functionKeyLetterKeyboardArray[2], Color.parseColor(FUNCTION_BG), viewParams3);
            textViewLetter.setLayoutParams(viewParams3);
            textViewLetter.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Rebuilds the letter rows, which reshuffles them when random is on and
                    // discards any case change made by shift.
                    onLetterKeyboard();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            linearLayout.addView(textViewLetter);
            addView(linearLayout);
        } else {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutParam.setMargins(0, 3, 0, 3);
            linearLayoutParam.gravity = Gravity.CENTER;
            linearLayout.setLayoutParams(linearLayoutParam);
            List<String> lineItem = new ArrayList<>();
            if (keyboardType == NUMBER) {
                // Index 9 is the one digit left over after rows one to three took indices 0–8.
                lineItem.add(list.get(9));
            }
            addGridView(context, linearLayout, FOUR, linearLayoutParam, lineItem);
            addView(linearLayout);
        }
    }

    /**
     * 初始化数字键盘
     *
     * @param context
     */
    private void initFourNumberLinearLayout(Context context, int resShiftId, int resDelId) {
        // Stores the icons for later rebuilds and fixes three keys per row. Arrays.asList gives a
        // list backed by Letter.numberArray, so a shuffle reorders that shared array itself and
        // later builds start from the new order. Row three is built before row four because it
        // returns the key height that initFourLayout takes.
        this.resShiftId = resShiftId;
        this.resDelId = resDelId;
        keyboardType = NUMBER;
        setColumnsNumberLineNumberKeyboard(3);
        List<String> list = Arrays.asList(Letter.numberArray);
        if (isRandom()) {
            Collections.shuffle(list);
        }
        initOneLayout(context, list);
        initTwoLayout(context, list);
        int itemHeight = initThreeLayout(context, list);
        initFourLayout(context, itemHeight, list);
    }

    /**
     * Adds children 0 and 1 of this view, the title bar and a one-pixel divider; every row index
     * used by removal and shift counts from after these two. The title is added before the logo
     * because the logo is positioned by the title's id.
     */
    private void initKeyboardTitle(Context context) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        //初始化标题
        int id = initTitleTextView(context, relativeLayout);
        //初始化logo
        initLogo(context, relativeLayout, keyboardParams.resLogoId(), id);
        //初始化完成
        initCompleteTextView(context, relativeLayout);
        addView(relativeLayout);
        View line = new View(context);
        line.setBackgroundColor(Color.parseColor(LINE_BG));
        line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1));
        addView(line);
    }

    /**
     * 初始化logo
     *
     * @param context
     * @param relativeLayout
     * @param resLogoId
     * @param id
     */
    private void initLogo(Context context, RelativeLayout relativeLayout, int resLogoId, int id) {
        // Positioned to the left of the centred title with a 5-pixel gap, using the id that
        // initTitleTextView assigned.
        ImageView imageView = new ImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.LEFT_OF, id);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(0, 0, 5, 0);
        imageView.setImageResource(resLogoId);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setLayoutParams(params);
        relativeLayout.addView(imageView);
    }

    /**
     * First key row: the first 10 letters, or the first 3 digits for the number keyboard.
     */
    private void initOneLayout(Context context, List<String> items) {
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParam.setMargins(0, 6, 0, 3);
        linearLayoutParam.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(linearLayoutParam);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundColor(Color.parseColor(KEYBOARD_BG));
        List<String> lineItem = new ArrayList();
        int columnsNumberLineOne;
        if (keyboardType == LETTER) {
            columnsNumberLineOne = getColumnsNumberLineOne();
            //noinspection unchecked
            lineItem.addAll(items.subList(0, columnsNumberLineOne));
        } else if (keyboardType == NUMBER) {
            columnsNumberLineOne = getColumnsNumberLineNumberKeyboard();
            //noinspection unchecked
            lineItem.addAll(items.subList(0, columnsNumberLineOne));
        }
        addGridView(context, linearLayout, ONE, linearLayoutParam, lineItem);
        addView(linearLayout);
    }

    /**
     * The root is a vertical, centred stack with 10-pixel padding, so rows appended later stack
     * top to bottom in the order they are built.
     */
    private void initSelfParams() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setPadding(10, 10, 10, 10);
        setBackgroundColor(Color.parseColor(KEYBOARD_BG));
    }

    /**
     * Row three wraps its grid in a RelativeLayout so the shift and delete buttons can be pinned
     * to the row's two ends; on letters the grid is inset by marginThree on both sides. It slices
     * list indices 19–25 for letters (from 10+9 up to 10+9+7) or 6–8 for digits, and it returns
     * the key height used by the bottom row.
     */
    private int initThreeLayout(Context context, List<String> list) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParam.setMargins(0, 6, 0, 6);
        linearLayoutParam.gravity = Gravity.CENTER;
        relativeLayout.setLayoutParams(linearLayoutParam);
        relativeLayout.setGravity(Gravity.CENTER);

        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (keyboardType == LETTER) {
            params.setMargins(getMarginThree(), 0, getMarginThree(), 0);
        }
        linearLayout.setLayoutParams(params);
        params.gravity = Gravity.CENTER;
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundColor(Color.parseColor(KEYBOARD_BG));
        List<String> lineItem = new ArrayList();
        if (keyboardType == LETTER) {
            int columnsNumberLineOne = getColumnsNumberLineOne();
            int columnsNumberLineTwo = getColumnsNumberLineTwo();
            int columnsNumberLineThree = getColumnsNumberLineThree();
            lineItem.addAll(list.subList(
                    columnsNumberLineOne + columnsNumberLineTwo,
                    columnsNumberLineOne + columnsNumberLineTwo + columnsNumberLineThree));
        } else if (keyboardType == NUMBER) {
            int columnsNumberLineNumberKeyboard = getColumnsNumberLineNumberKeyboard();
            lineItem.addAll(list.subList(
                    columnsNumberLineNumberKeyboard * 2,
                    columnsNumberLineNumberKeyboard * 3));
        }
        int itemHeight = addGridView(context, linearLayout, THREE, params, lineItem);
        relativeLayout.addView(linearLayout);
        if (keyboardType == LETTER) {
            addShiftImageView(context, relativeLayout, itemHeight, resShiftId);
            addDeleteImageView(context, relativeLayout, itemHeight, resDelId);
        }
        addView(relativeLayout);
        return itemHeight;
    }

    /**
     * Gives the title a fixed resource id and returns it so that initLogo can place the logo
     * relative to it.
     */
    private int initTitleTextView(Context context, RelativeLayout relativeLayout) {
        TextView textView = new TextView(context);
        textView.setId(R.id.pfv);
        textView.setText("星辰金融");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setLayoutParams(params);
        textView.setTextColor(Color.parseColor(TITLE_BG));
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, 20, 0, 20);
        textView.setTextSize(16);
        relativeLayout.addView(textView);
        return textView.getId();
    }

    /**
     * Second row: list indices 10–18 for letters or 3–5 for digits. Letter rows are inset by
     * marginTwo on each side, while the digit row only gets 3-pixel vertical margins.
     */
    private void initTwoLayout(Context context, List<String> items) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (keyboardType == LETTER) {
            linearLayoutParam.setMargins(getMarginTwo(), 3, getMarginTwo(), 3);
        } else {
            linearLayoutParam.setMargins(0, 3, 0, 3);
        }
        linearLayoutParam.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(linearLayoutParam);
        linearLayout.setBackgroundColor(Color.parseColor(KEYBOARD_BG));
        List<String> lineItem = new ArrayList();
        List<String> subList;
        if (keyboardType == LETTER) {
            int columnsNumberLineOne = getColumnsNumberLineOne();
            //第一行和第二行ids相加
            int columnsNumberLineTwo = getColumnsNumberLineTwo();
            //取出第二行ids
            subList = items.subList(getColumnsNumberLineOne(), columnsNumberLineOne + columnsNumberLineTwo);
            lineItem.addAll(subList);
        } else if (keyboardType == NUMBER) {
            int columnsNumberLineNumberKeyboard = getColumnsNumberLineNumberKeyboard();
            subList = items.subList(getColumnsNumberLineNumberKeyboard(), columnsNumberLineNumberKeyboard * 2);
            lineItem.addAll(subList);
        }
        addGridView(context, linearLayout, TWO, linearLayoutParam, lineItem);
        addView(linearLayout);
    }

    /**
     * This order fixes the child positions: root styling first, then the title bar and divider at
     * indices 0 and 1, then the four rows from index 2.
     */
    private void initView(Context context) {
        initSelfParams();
        initKeyboardTitle(context);
        dynamicInitParams(context);
    }

    /**
     * Skips any row whose first child is not a GridView, such as the letter bottom row. Otherwise
     * it builds a new array that flips each non-empty key's case according to its first character:
     * 'q' becomes 'Q', 'Q' becomes 'q', and '7' stays '7' because it is not lowercase. Empty cells
     * stay null in the new array, so positions and the column count do not change.
     */
    private void refreshShiftData(LinearLayout linearLayout) {
        if (linearLayout.getChildAt(0) instanceof GridView) {
            GridView lineGridView = (GridView) linearLayout.getChildAt(0);
            LineAdapter lineAdapter = (LineAdapter) lineGridView.getAdapter();
            String[] letterText = lineAdapter.getData();
            //获取原始数据
            String[] arrays = new String[letterText.length];
            for (int i = 0; i < letterText.length; i++) {
                if (!TextUtils.isEmpty(letterText[i])) {
                    arrays[i] = letterText[i];
                }
            }
            //切换大小写
            String[] strings = new String[arrays.length];
            for (int i = 0; i < arrays.length; i++) {
                String letter = arrays[i];
                if (!TextUtils.isEmpty(letter)) {
                    if (Character.isLowerCase(letter.charAt(0))) {
                        strings[i] = letter.toUpperCase();
                    } else {
                        strings[i] = letter.toLowerCase();
                    }
                }
            }
            lineAdapter.setData(strings);
            lineGridView.setNumColumns(strings.length);
        }
    }

    /**
     * Walks the rows from index 2. LinearLayout rows are passed on directly, and the
     * RelativeLayout at index 4 (row three) is unwrapped to its first child, the grid's layout,
     * which is why the shift and delete buttons are inserted after that child. Any other
     * non-LinearLayout child is skipped.
     */
    private void shiftLetter() {
        for (int i = 2; i < getChildCount(); i++) {
            LinearLayout linearLayout;
            View view;
            if (getChildAt(i) instanceof LinearLayout) {
                view = getChildAt(i);
                linearLayout = (LinearLayout) view;
            } else {
                if (i == 4) {
                    RelativeLayout relativeLayout = (RelativeLayout) getChildAt(i);
                    view = relativeLayout.getChildAt(0);
                    linearLayout = (LinearLayout) view;
                } else {
                    continue;
                }
            }
            refreshShiftData(linearLayout);
        }
    }

    public int getColumnsNumberLineFour() {
        return columnsNumberLineFour;
    }

    public int getColumnsNumberLineNumberKeyboard() {
        return columnsNumberLineNumberKeyboard;
    }

    public int getColumnsNumberLineOne() {
        return columnsNumberLineOne;
    }

    public int getColumnsNumberLineThree() {
        return columnsNumberLineThree;
    }

    public int getColumnsNumberLineTwo() {
        return columnsNumberLineTwo;
    }

    public int getMarginThree() {
        return marginThree;
    }

    public int getMarginTwo() {
        return marginTwo;
    }

    /**
     * Public entry for the letter layout. It resets the row sizes to 10, 9 and 7 over
     * Letter.letterArray and shuffles when random is on, which through Arrays.asList reorders that
     * shared array. It only appends rows, so the existing rows must be removed first, as
     * onLetterKeyboard does.
     */
    public void initFourLetterLinearLayout(Context context, int resShiftId, int resDelId) {
        this.resShiftId = resShiftId;
        this.resDelId = resDelId;
        keyboardType = LETTER;
        setColumnsNumberLineOne(10);
        setColumnsNumberLineTwo(9);
        setColumnsNumberLineThree(7);
        List<String> list = Arrays.asList(Letter.letterArray);
        setColumnsNumberLineFour(4);
        if (isRandom()) {
            Collections.shuffle(list);
        }
        initOneLayout(context, list);
        initTwoLayout(context, list);
        int itemHeight = initThreeLayout(context, list);
        initFourLayout(context, itemHeight, null);
    }

    /**
     * Reached from the row callbacks and forwarded unchanged; with no listener set the event is
     * dropped, as in the other forwarding methods below.
     */
    @Override
    public void isOk() {
        if (letterItemOnClick != null) {
            letterItemOnClick.isOk();
        }
    }

    public boolean isRandom() {
        return isRandom;
    }

    /**
     * Does nothing beyond the instrumentation enter and exit calls.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onDelete() {
        if (letterItemOnClick != null) {
            letterItemOnClick.onDelete();
        }
    }

    /**
     * Key text from the row adapters arrives here and is passed on unchanged.
     */
    @Override
    public void onGetLetterAndNumber(String letter) {
        if (letterItemOnClick != null) {
            letterItemOnClick.onGetLetterAndNumber(letter);
        }
    }

    /**
     * Removes the four rows at indices 2–5 while keeping the title bar and divider, then appends
     * freshly built letter rows in their place; the count of 4 has to match the number of rows the
     * build methods add.
     */
    @Override
    public void onLetterKeyboard() {
        //移除View
        removeViewsInLayout(2, 4);
        initFourLetterLinearLayout(context, resShiftId, resDelId);
    }

    /**
     * Same removal as onLetterKeyboard, followed by the numeric build, which reuses the stored
     * shift and delete icons.
     */
    @Override
    public void onNumKeyboard() {
        //移除View
        removeViewsInLayout(2, 4);
        initFourNumberLinearLayout(context, resShiftId, resDelId);
    }

    @Override
    public void onReturn() {

    }

    /**
     * Runs the same case swap as the shift button, for callers that reach it through the callback
     * interface.
     */
    @Override
    public void onShift() {
        shiftLetter();
    }

    @Override
    public void onSpace() {
        if (letterItemOnClick != null) {
            letterItemOnClick.onSpace();
        }
    }

    @Override
    public void onSymbolKeyboard() {
    }


    public void setColumnsNumberLineFour(int columnsNumberLineFour) {
        this.columnsNumberLineFour = columnsNumberLineFour;
    }

    public void setColumnsNumberLineNumberKeyboard(int columnsNumberLineNumberKeyboard) {
        this.columnsNumberLineNumberKeyboard = columnsNumberLineNumberKeyboard;
    }

    /**
     * Row sizes are read only when rows are sliced, and the letter build sets lines one to four
     * itself, so values set beforehand are replaced.
     */
    public void setColumnsNumberLineOne(int columnsNumberLineOne) {
        this.columnsNumberLineOne = columnsNumberLineOne;
    }

    public void setColumnsNumberLineThree(int columnsNumberLineThree) {
        this.columnsNumberLineThree = columnsNumberLineThree;
    }

    public void setColumnsNumberLineTwo(int columnsNumberLineTwo) {
        this.columnsNumberLineTwo = columnsNumberLineTwo;
    }

    /**
     * The only receiver of events that leave this view; it can be set after construction because
     * every forward checks it for null.
     */
    public void setLetterItemOnClick(LetterItemOnClick letterItemOnClick) {
        this.letterItemOnClick = letterItemOnClick;
    }

    public void setMarginThree(int marginThree) {
        this.marginThree = marginThree;
    }

    public void setMarginTwo(int marginTwo) {
        this.marginTwo = marginTwo;
    }

    /**
     * Affects only rows built after the call, such as those made on the next keyboard switch.
     */
    public void setRandom(boolean random) {
        isRandom = random;
    }
}
