/*
 * Shows a tree of SpanNode objects as a flat, expandable list of SpanState rows in a RecyclerView.
 * items is the same list handed to the TreeAdapter, so expandItem and collapseItem edit it in
 * place and then notify the adapter. On each row, bold marks it expanded, italic marks that its
 * node has children, underline marks children or a closing row, strikethrough marks the selected
 * row, and text holds its path such as "1-0-2". initAdapter must run before setData or any expand
 * or collapse, since those call the adapter directly.
 */
package cn.wellalix.widget.CodeFormat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.helper.SwipeRunnable;
import app.file.selector.tree.SpanNode;
import app.file.selector.tree.SpanState;
import app.file.selector.tree.TreeAdapter;
import app.util.AppUtils;

import app.config.Configs;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import m.eie.lee.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CodeFormatListView extends RecyclerView {
   public final List<SpanState> items = new ArrayList<>();
   /**
    * Index of the row with strikethrough set; -1 means none.
    */
   public int selectedPosition = -1;
   /**
    * Raw screen coordinates of the latest touch event seen by either touch listener, not only the
    * down event; highlightItemText hands them on.
    */
   public float downX;
   public float downY;
   @Nullable
   public TreeAdapter codeAdapter;

   @Nullable
   public final SpanState getItem(int position) {
      // Returns null for any position outside the list instead of throwing.
      return position >= 0 && this.items.size() > position ? this.items.get(position) : null;
   }

   @Override
   @SuppressLint("ClickableViewAccessibility")
   public void setOnTouchListener(@Nullable final OnTouchListener touchListener) {
      // Records every event before forwarding it; returning false keeps the RecyclerView's own
      // touch handling, and the wrapped listener's result is ignored.
      super.setOnTouchListener(new OnTouchListener() {
         @Override
         public final boolean onTouch(@Nullable View view, @NotNull MotionEvent event) {
            CodeFormatListView.this.downX = event.getRawX();
            CodeFormatListView.this.setNDownPositionY(event.getRawY());
            if (touchListener != null) {
               touchListener.onTouch(view, event);
            }

            return false;
         }
      });
   }

   /**
    * Reads items.get(position) directly, so the position must be in range.
    */
   public static final void collapseItem(CodeFormatListView view, int position) {
      SpanState state = view.items.get(position);
      if (state == null || !state.bold) {
         return;
      }

      state.bold = false;
      if (state.root.subSpannable != null) {
         // Restores the collapsed look of the row: its own text, "...", then the node's trailing
         // text.
         state.spannable = Configs.concat(state.spannable, new SpannableString("..."), state.root.subSpannable);
      }

      // Rows below that extend this row's path are descendants; the closing row shares the parent's text
      while (true) {
         int next = position + 1;
         if (next >= view.items.size()) {
            break;
         }

         SpanState following = view.items.get(next);
         // Compares path prefixes: collapsing "1-0" removes "1-0-0" and "1-0-0-1" and stops at
         // "1-1"; collapsing "1-1" keeps "1-10".
         if (following.text.startsWith(state.text + "-")) {
            // Removing at next shifts the following row into that index, so the loop checks the
            // same index again.
            view.items.remove(next);
            continue;
         }

         // The closing row added by expandItem sits right after the last descendant and shares
         // this row's node; a top-level sibling only shares its path.
         if (TextUtils.equals(state.text, following.text) && following.underline && following.root == state.root) {
            view.items.remove(following);
         }

         break;
      }

      view.codeAdapter.notifyDataSetChanged();
   }

   public final int getCurSelectPosition() {
      return this.selectedPosition;
   }

   public final void setCurSelectPosition(int position) {
      this.selectedPosition = position;
   }

   public final float getNDownPositionY() {
      return this.downY;
   }

   public final void setNDownPositionY(float y) {
      this.downY = y;
   }

   @NotNull
   public final List<SpanState> getList() {
      return this.items;
   }

   @NotNull
   public final String getItemText(int position) {
      // Needs a valid position, since getItem's null result is dereferenced. Builds the row node's
      // whole subtree as text, whether or not the row is expanded.
      SpanState state = this.getItem(position);
      StringBuilder builder = new StringBuilder();
      if (state.root == null) {
         return "";
      } else {
         List<SpanNode> nodes = new ArrayList<>();
         nodes.add(state.root);
         this.appendNodes(builder, nodes, "");
         return builder.toString();
      }
   }

   /**
    * Writes each node on its own line at the given indent, then its children four spaces deeper,
    * then its trailing text back at the node's indent: a node A with child B and trailing text C
    * gives the lines A, "    B" and C.
    */
   public final void appendNodes(@NotNull StringBuilder builder, @NotNull List<SpanNode> nodes, @NotNull String indent) {
      Iterator<SpanNode> iterator = nodes.iterator();

      while(iterator.hasNext()) {
         SpanNode node = iterator.next();
         builder.append(indent);
         builder.append(node.spannable);
         builder.append("\n");
         if (node.children != null) {
            this.appendNodes(builder, node.children, indent + "    ");
         }

         if (node.subSpannable != null) {
            builder.append(indent);
            builder.append(node.subSpannable);
            builder.append("\n");
         }
      }

   }

   public final void setNAdapter(@Nullable TreeAdapter adapter) {
      this.codeAdapter = adapter;
   }

   /**
    * Replaces all rows with collapsed top-level rows and then expands the first one whose node has
    * children; a null list clears the rows without notifying the adapter.
    */
   public final void setData(@Nullable List<SpanNode> list) {
      this.items.clear();
      if (list == null) {
         return;
      }

      Iterator<SpanNode> iterator = list.iterator();

      while(iterator.hasNext()) {
         SpanNode node = iterator.next();
         SpanState state = new SpanState();
         SpannableString text = state.spannable = node.spannable;
         state.root = node;
         state.bold = false;
         boolean hasChildren = node.children != null;

         state.underline = hasChildren;
         state.italic = hasChildren;
         if (node.subSpannable != null) {
            state.spannable = Configs.concat(text, new SpannableString("..."), node.subSpannable);
         }

         // Every top-level row gets the same path "1", so child paths under any of them start with
         // "1-".
         state.text = "1";
         this.items.add(state);
      }

      // Notifies before expanding; expandItem notifies again once it inserts rows.
      this.getNAdapter().notifyDataSetChanged();
      int index = 0;

      for(int size = this.items.size(); index < size; ++index) {
         SpanState state = this.items.get(index);
         if (state.italic) {
            this.expandItem(index);
            return;
         }
      }
   }

   @Override
   @Nullable
   public TreeAdapter getAdapter() {
      // Returns the TreeAdapter itself, the same object initAdapter passes to setAdapter.
      return this.codeAdapter;
   }

   @Nullable
   public final TreeAdapter getNAdapter() {
      return this.codeAdapter;
   }

   /**
    * Mode 1 uses the item_code_json layout with a 10 dp indent and mode 2 the item_code_html
    * layout with 18 dp; any other mode keeps whatever setNAdapter stored, which must then be
    * non-null.
    */
   public final void initAdapter(int mode) {
      TreeAdapter treeAdapter;
      if (mode == 1) {
         treeAdapter = new TreeAdapter(R.layout.item_code_json, this.items);
         this.codeAdapter = treeAdapter;
         treeAdapter.indentWidth = AppUtils.dpToPx(this.getContext(), 10);
      } else if (mode == 2) {
         treeAdapter = new TreeAdapter(R.layout.item_code_html, this.items);
         this.codeAdapter = treeAdapter;
         treeAdapter.indentWidth = AppUtils.dpToPx(this.getContext(), 18);
      }

      this.setLayoutManager(new LinearLayoutManager(this.getContext()));
      this.setAdapter(this.codeAdapter);
      // A tap on a row's child view toggles the row without checking italic.
      this.codeAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
         @Override
         public final void onItemChildClick(@NotNull BaseQuickAdapter<?, ?> adapter, @NotNull View view, int position) {
            SpanState state = CodeFormatListView.this.items.get(position);
            if (state.bold) {
               CodeFormatListView.collapseItem(CodeFormatListView.this, position);
            } else {
               CodeFormatListView.this.expandItem(position);
            }
         }
      });
      // A tap on the row selects it first, then toggles only rows whose node has children; closing
      // rows have italic false and are skipped.
      this.codeAdapter.setOnItemClickListener(new OnItemClickListener() {
         @Override
         public final void onItemClick(@NotNull BaseQuickAdapter<?, ?> adapter, @NotNull View view, int position) {
            CodeFormatListView.this.selectItem(position);
            SpanState state = CodeFormatListView.this.items.get(position);
            if (!state.italic) {
               return;
            }

            if (state.bold) {
               CodeFormatListView.collapseItem(CodeFormatListView.this, position);
            } else {
               CodeFormatListView.this.expandItem(position);
            }
         }
      });
      this.setOnTouchListener(null);
      // Records coordinates as events reach the RecyclerView, before any child sees them, and
      // never intercepts.
      RecyclerView.OnItemTouchListener itemTouchListener = new RecyclerView.OnItemTouchListener() {
         @Override
         public boolean onInterceptTouchEvent(@NotNull RecyclerView view, @NotNull MotionEvent event) {
            CodeFormatListView.this.downX = event.getRawX();
            CodeFormatListView.this.setNDownPositionY(event.getRawY());
            return false;
         }

         @Override
         public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
         }

         @Override
         public void onTouchEvent(@NotNull RecyclerView view, @NotNull MotionEvent event) {
         }
      };
      this.addOnItemTouchListener(itemTouchListener);
   }

   /**
    * Clears the old mark and sets the new one, notifying each row. Selecting 3 after 5 unmarks row
    * 5 and marks row 3; an out-of-range position only clears the old mark and leaves
    * selectedPosition unchanged.
    */
   public final void selectItem(int position) {
      if (this.selectedPosition != -1 && this.selectedPosition < this.items.size()) {
         SpanState previous = this.items.get(this.selectedPosition);
         previous.strikethrough = false;
         this.getNAdapter().notifyItemChanged(this.selectedPosition);
      }

      if (position > -1 && position < this.items.size()) {
         this.selectedPosition = position;
         SpanState current = this.items.get(position);
         current.strikethrough = true;
         this.getNAdapter().notifyItemChanged(this.selectedPosition);
      }
   }

   public final void highlightItemText(final int position) {
      // Nothing happens when getViewByPosition finds no text view for this row.
      final TextView textView = (TextView)this.codeAdapter.getViewByPosition(position, R.id.text);
      if (textView != null) {
         textView.setTextIsSelectable(true);
         textView.requestFocus();
         textView.requestFocusFromTouch();
         // After a 50 ms delay, runs a SwipeRunnable with the last recorded touch coordinates on a
         // new thread, then makes the next click on the text clear focus and turn selection off
         // again.
         this.getHandler().postDelayed(new Runnable() {
            @Override
            public final void run() {
               (new Thread(new SwipeRunnable((int)CodeFormatListView.this.downX, (int)CodeFormatListView.this.getNDownPositionY(), true))).start();
               textView.setOnClickListener(new OnClickListener() {
                  @Override
                  public final void onClick(@Nullable View clicked) {
                     textView.clearFocus();
                     textView.setTextIsSelectable(false);
                  }
               });
            }
         }, 50L);
      }
   }

   /**
    * Does nothing for an already expanded row. Children become rows directly below it, in order,
    * with paths extending its own: expanding "1-0" with three children adds "1-0-0", "1-0-1" and
    * "1-0-2".
    */
   public final void expandItem(int position) {
      SpanState state = this.items.get(position);
      if (state != null) {
         if (state.bold) {
            return;
         }

         state.bold = true;
         SpanNode root = state.root;
         // Drops the "..." and trailing text, since the closing row will show the trailing text
         // instead.
         state.spannable = root.spannable;
         state.italic = true;
         state.underline = true;
         List<SpanNode> children = root.children;
         // A node with no children is still marked expanded, but no rows are added and the adapter
         // is not notified.
         if (children != null && children.size() != 0) {
            int size = state.root.children.size();
            int insertPosition = position;

            for(int index = 0; index < size; ++index) {
               SpanState child = new SpanState();
               SpanNode childNode = state.root.children.get(index);
               SpannableString text = child.spannable = childNode.spannable;
               child.root = childNode;
               child.bold = false;
               boolean hasChildren = childNode.children != null;
               child.underline = hasChildren;
               child.italic = hasChildren;
               if (childNode.subSpannable != null) {
                  child.spannable = Configs.concat(text, new SpannableString("..."), childNode.subSpannable);
               }

               child.setText(state.text + "-" + index);
               // After the loop this is the last child's index, which places the closing row right
               // after it.
               insertPosition = position + index + 1;
               this.items.add(insertPosition, child);
            }

            // Closing row showing the node's trailing text after its children
            SpannableString subSpannable = state.root.subSpannable;
            // Null or empty trailing text adds no closing row, so collapseItem finds none to
            // remove.
            if (subSpannable != null && !subSpannable.toString().isEmpty()) {
               SpanState closing = new SpanState();
               SpanNode node = state.root;
               closing.spannable = node.subSpannable;
               closing.root = node;
               closing.bold = false;
               closing.underline = true;
               closing.italic = false;
               closing.setText(state.text);
               this.items.add(insertPosition + 1, closing);
            }

            this.codeAdapter.notifyDataSetChanged();
         }
      }
   }

   public CodeFormatListView(@Nullable Context context) {
      super(context);
   }

   public CodeFormatListView(@Nullable Context context, @Nullable AttributeSet attrs) {
      super(context, attrs);
   }
}
