/*
 * Shows a dialog with a place tree built from a flat list of TreeNodeVo records linked by parent
 * id, and reports one picked item to an OnClickListener. show() opens a progress dialog and posts
 * the tree build to mHandler. The build then sends message 1, which swaps the progress dialog for
 * the prepared AlertDialog. Top-level rows are the records whose parent id is "-1", and a row's
 * children are added the first time it is clicked. Each row holder is handed this dialog, and
 * onCheckedChanged keeps a single checked row in mSelectionItem for the OK button.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.TreeNode;
import com.mellerex.sqwghapp.entity.TreeNodeVo;
import com.mellerex.sqwghapp.ui.view.AndroidTreeView;
import com.mellerex.sqwghapp.ui.widget.holder.IconTreeItemHolder;
import com.mellerex.sqwghapp.ui.widget.holder.SelectableHeaderHolder;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 地址选择树
 *
 */
public class PlaceSelectDialog implements EsDialogInterface, CompoundButton.OnCheckedChangeListener {

    private Context mContext = null;
    /**
     * The item handed to the listener on OK. The second constructor can seed it, and
     * onCheckedChanged replaces or clears it. It must be non-null before OK closes the dialog.
     */
    private SelectionItem mSelectionItem = null;


    private LinearLayout mLinearLayoutContent = null;
    private FrameLayout mFrameLayoutContent = null;
    private Button mOkButton = null;
    private Button mCancelButton = null;
    private String mGridCode = "";
    private String mCurrGrid = "";
    private View mTextView = null;
    private ProgressDialog mDialog;

    /**
     * When true, OK also requires the picked item to have a non-empty code.
     */
    private boolean isNeedMiniGrid = false;


    private List<SelectionItem> allGridList;
    private String chooseText;
    private TextView statusBar;

    /**
     * 初始化网格
     */
    private void addViewByIDCode(ViewGroup containerView) {
        // Runs through mHandler after show() has returned, and starts from a new root, so only
        // top-level rows exist until rows are clicked.
        realTree = TreeNode.root();
        // 小类集合
        if (treeNodeVos != null)
            addTree(treeNodeVos, "-1", "", realTree);

        tView = new AndroidTreeView(mContext, realTree);
        tView.setDefaultAnimation(false);
        tView.setUse2dScroll(false);

        tView.setDefaultNodeClickListener(nodeClickListener);
        tView.setSelectionModeEnabled(true);

        tView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);


        containerView.addView(tView.getView());
        tView.collapseAll();
        // Message 1 is the only thing that reveals the dialog; the progress dialog above is not
        // cancelable, so without this send it would stay up.
        mHandler.sendEmptyMessage(1);

    }

    private List<TreeNodeVo> treeNodeVos;
    private AndroidTreeView tView;
    private TreeNode realTree;


    /**
     * 在指定的树节点下加子节点
     *
     * @param list
     * @param pId
     * @param treePath //树的路径，组成--树的路径
     * @param node
     */
    private void addTree(List<TreeNodeVo> list, String pId, String treePath, TreeNode node) {
        // Scans the whole list on every call and attaches, as direct children of node, only the
        // records whose parent id equals pId, so one call adds one level. Each child's holder gets
        // treePath plus "-" plus its value: treePath "A-B" and value "C" give "A-B-C". A null or
        // empty list adds nothing.
        if (list != null && list.size() > 0) {
            for (TreeNodeVo vo : list) {
                if (vo.getParentId().equals(pId)) {
                    TreeNode rNode = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_folder, vo.getId(), vo.getValue(), vo.getCode()))
                            .setViewHolder(new SelectableHeaderHolder(mContext, treePath + "-" + vo.getValue(), this));
                    node.addChild(rNode);
                }
            }
        }
    }

    public PlaceSelectDialog(Context context, String gridCode, String currGridId) {
        super();
        this.mContext = context;
        this.mGridCode = gridCode;
        // An empty currGridId falls back to gridCode.
        this.mCurrGrid = StringUtils.isEmpty(currGridId) ? gridCode : currGridId;

    }


    /**
     * Only this constructor supplies records for the tree; the other leaves treeNodeVos null,
     * which gives a tree with no rows. A given selectionItem is shown in the status bar and is
     * passed on if OK is pressed without a new pick.
     */
    public PlaceSelectDialog(Context context, List<TreeNodeVo> treeNodeVos, boolean isNeedMiniGrid, SelectionItem selectionItem) {
        this.mContext = context;
        this.treeNodeVos = treeNodeVos;
        this.isNeedMiniGrid = isNeedMiniGrid;
        this.mSelectionItem = selectionItem;
    }

    private AlertDialog alertDialog;

    public PlaceSelectDialog setDialogOnClick(OnClickListener listener) {
        mOnClickListener = listener;
        return this;
    }

    private OnClickListener mOnClickListener = null;

    /**
     * First shows a blocking progress dialog. The tree is built on the main thread through the
     * handler, and the AlertDialog is shown only when the handler receives message 1. The
     * instance is returned for chaining.
     */
    public PlaceSelectDialog show() {

        // The layout is inflated from the app's current activity, while the progress and alert
        // dialogs use mContext.
        Activity activity = AppManager.getAppManager().currentActivity();

        LayoutInflater factory = activity.getLayoutInflater();
        View v = factory.inflate(R.layout.com_grid_selection_ex, null);

        statusBar = (TextView) v.findViewById(R.id.status_bar);
        if (mSelectionItem != null) {
            chooseText = mSelectionItem.getName();
        }
        // Shows the pre-picked item's name; with no item or an empty name, it prompts the user to
        // choose.
        statusBar.setText(StringUtils.isEmpty(chooseText) ? "请选择" : chooseText);
        mLinearLayoutContent = (LinearLayout) v.findViewById(R.id.com_grid_selection_content);

        mFrameLayoutContent = (FrameLayout) v.findViewById(R.id.container);

        mLinearLayoutContent.removeAllViews();
        mOkButton = (Button) v.findViewById(R.id.com_grid_selection_ok);
        mCancelButton = (Button) v.findViewById(R.id.com_grid_selection_cancel);

        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("正在加载...");
        mDialog.setCancelable(false);
        mDialog.show();

        // Posting defers the build until the rest of show() has run on this thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                addViewByIDCode(mFrameLayoutContent);
            }
        });

        List<SelectionItem> selectionItems = new ArrayList<SelectionItem>();

        // The dialog is created before the posted tree build sends message 1, because the handler
        // calls alertDialog.show().
        alertDialog = new AlertDialog.Builder(mContext).setView(v).setCancelable(false).create();
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing picked, or with isNeedMiniGrid and an empty code, OK shows a toast
                // and leaves the dialog open. Otherwise the listener gets the item with position 0
                // and the dialog closes.
                if (mSelectionItem != null) {
                    if (isNeedMiniGrid) {
                        if (!StringUtils.isEmpty(mSelectionItem.getCode())) {
                            if (mOnClickListener != null) {
                                mOnClickListener.onClick(mSelectionItem, 0);
                            }
                        } else {
                            ToastUtils.showToast(mContext, "请选择小类");
                            return;
                        }
                    } else {
                        if (mOnClickListener != null) {
                            mOnClickListener.onClick(mSelectionItem, 0);
                        }
                    }
                } else {
                    ToastUtils.showToast(mContext, "请选择小类");
                    return;
                }
                alertDialog.dismiss();
            }
        });
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(null, -1);
                }
                alertDialog.dismiss();
            }
        });

        return this;
    }

    /**
     * Holds the nodes whose children have been added. add() returns false for a node already
     * present, so each node is filled from the list at most once and repeat clicks do not
     * duplicate children.
     */
    private final Set<TreeNode> loadedNodes = new HashSet<TreeNode>();

    private TreeNode.TreeNodeClickListener nodeClickListener = new TreeNode.TreeNodeClickListener() {
        @Override
        public void onClick(TreeNode node, Object value) {
            IconTreeItemHolder.IconTreeItem item = (IconTreeItemHolder.IconTreeItem) value;
            SelectableHeaderHolder nodeSelector = (SelectableHeaderHolder) node.getViewHolder();
            nodeSelector.getnodeSelector().setClickable(true);
            nodeSelector.getnodeSelector().setEnabled(true);

            if (!loadedNodes.add(node)) {
                // Children were already added on an earlier click.
            } else if (node.getParent().getValue() != null) {
                IconTreeItemHolder.IconTreeItem pItemTemp = (IconTreeItemHolder.IconTreeItem) node.getParent().getValue();
                addTree(treeNodeVos, item.getId(), pItemTemp.getText() + "-" + item.getText(), node);
            } else {
                // A parent with no value passes just the node text as the path.
                addTree(treeNodeVos, item.getId(), item.getText(), node);
            }
            node.setSelected(true);
        }
    };


    /**
     * The no-argument Handler binds to the looper of the thread that creates this dialog, and the
     * posted tree build also runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (null != mDialog) {
                        mDialog.dismiss();
                        alertDialog.show();
                    }
                    break;
            }
        }

    };

    /**
     * currButton is the checked row. tempButton holds the previous row only while it is being
     * unchecked.
     */
    private CompoundButton currButton = null;
    private CompoundButton tempButton = null;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps one checked row. Example: checking A makes A current. Checking B then moves A to
        // tempButton, makes B current and the pick, and unchecks A.
        if (isChecked) {
            if (null == currButton) {
                currButton = buttonView;
            } else {
                tempButton = currButton;
                currButton = buttonView;
            }
            String id = buttonView.getTag().toString();
            mSelectionItem = new SelectionItem("", id, id);

            statusBar.setText("你选择的: " + id);

            if (null != tempButton) {
                tempButton.setChecked(false);
            }
        } else {
            // If A's listener is this dialog, setChecked(false) re-enters here with tempButton
            // set. That call only clears tempButton and leaves B picked. With tempButton null, the
            // user cleared the current row, so the pick and currButton are reset.
            if (null != tempButton) {
                tempButton = null;
            } else {
                mSelectionItem = null;
                currButton = null;
            }
        }
    }
}
