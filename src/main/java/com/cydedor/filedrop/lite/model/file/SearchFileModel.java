/*
 * Models a search result node as a directory-like FileItem tied to the shared FILTER storage,
 * whose children come from a FilteredFilesTask rather than from a real folder. loadChildren
 * cancels any earlier search, builds a ChildrenCallback around the caller's completion and starts
 * the task on the thread-pool executor, keeping it in loadChildrenTask. When results arrive, the
 * callback clears that field and then passes this model, the children and a message to the
 * completion. File operations are inert: delete reports false, folder creation, execute and share
 * do nothing past null checks, and the stream and thumbnail getters throw.
 */
package com.cydedor.filedrop.lite.model.file;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.cydedor.filedrop.lite.glide.GlideRequest;
import com.cydedor.filedrop.lite.glide.GlideRequests;
import com.cydedor.filedrop.lite.model.storage.Storage;
import com.cydedor.filedrop.lite.task.FilteredFilesTask;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public final class SearchFileModel extends FileItem {
   /**
    * Predicate over FileItem supplied by the creator, stored as given and exposed through
    * getFilter.
    */
   private final Function1<FileItem, Boolean> filter;
   private final Drawable icon;
   private final boolean isDirectory;
   /**
    * These five flags keep their default false because nothing in this class assigns them, so
    * every capability getter reports false.
    */
   private boolean isDraggable;
   private boolean isDroppable;
   private boolean isExecutable;
   private boolean isSearchable;
   private boolean isShareable;
   /**
    * Search currently in flight, or null when idle; only one is tracked at a time.
    */
   private FilteredFilesTask loadChildrenTask;
   /**
    * Size and modified time stay 0 because no code here sets them.
    */
   private long modifiedTime;
   private final String name;
   private final String path;
   private long size;

   // Default-argument entry point: bit 8 of the mask means the icon was left out.
   public SearchFileModel(String name, FileItem parent, Function1 filter, Drawable icon, int mask, DefaultConstructorMarker marker) {
      this(name, parent, filter, (mask & 8) != 0 ? null : icon);
   }

   public SearchFileModel(String name, FileItem parent, Function1<? super FileItem, Boolean> filter, Drawable icon) {
      // The storage is always the lazily shared FILTER instance; the null checks run only after
      // this super call, which the language requires to come first.
      super(Storage.Companion.getFILTER(), parent, false);
      Intrinsics.checkParameterIsNotNull(name, "name");
      Intrinsics.checkParameterIsNotNull(parent, "parent");
      Intrinsics.checkParameterIsNotNull(filter, "filter");
      this.name = name;
      this.filter = (Function1<FileItem, Boolean>)filter;
      this.icon = icon;
      // Every instance reports the same fixed path whatever its name, and isDirectory is always
      // true so the node can be opened like a folder.
      this.path = "Search";
      this.isDirectory = true;
   }

   @Override
   public void cancelLoadChildren() {
      FilteredFilesTask task = this.loadChildrenTask;
      if(task != null) {
         // Passing true asks the AsyncTask to interrupt its worker thread if it has already
         // started.
         task.cancel(true);
      }

      // Cleared even when nothing was running, so a repeat call is harmless.
      this.loadChildrenTask = null;
   }

   @Override
   public void createFolder(String folderName, Function1<? super String, Unit> callback) {
      Intrinsics.checkParameterIsNotNull(folderName, "folderName");
      Intrinsics.checkParameterIsNotNull(callback, "callback");
   }

   @Override
   public boolean delete() {
      // Always false, so callers see a failed delete rather than an exception.
      return false;
   }

   @Override
   public void execute(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
   }

   public final Function1<FileItem, Boolean> getFilter() {
      return this.filter;
   }

   @Override
   public Drawable getIcon() {
      return this.icon;
   }

   @Override
   public InputStream getInputStream() {
      // Both stream getters throw, so callers must check isDirectory before opening content.
      throw new RuntimeException("filter file model don't have input stream");
   }

   @Override
   public long getModifiedTime() {
      return this.modifiedTime;
   }

   @Override
   public String getName() {
      return this.name;
   }

   @Override
   public OutputStream getOutputStream() {
      throw new RuntimeException("filter file model don't have output stream");
   }

   @Override
   public String getPath() {
      return this.path;
   }

   @Override
   public long getSize() {
      return this.size;
   }

   @Override
   public boolean isDirectory() {
      return this.isDirectory;
   }

   @Override
   public boolean isDraggable() {
      return this.isDraggable;
   }

   @Override
   public boolean isDroppable() {
      return this.isDroppable;
   }

   @Override
   public boolean isExecutable() {
      return this.isExecutable;
   }

   @Override
   public boolean isSearchable() {
      return this.isSearchable;
   }

   @Override
   public boolean isShareable() {
      return this.isShareable;
   }

   @Override
   public void loadChildren(Function3<? super FileItem, ? super List<? extends FileItem>, Object, Unit> completion) {
      Intrinsics.checkParameterIsNotNull(completion, "completion");
      // An earlier search still running is cancelled, so it can't deliver stale results.
      this.cancelLoadChildren();
      SearchFileModel.ChildrenCallback callback = new SearchFileModel.ChildrenCallback(completion);
      FilteredFilesTask task = new FilteredFilesTask(this, callback);
      // The thread-pool executor lets the search run alongside other AsyncTasks instead of waiting
      // in the serial queue; the empty array means no parameters.
      task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Unit[0]);
      // Stored after the start so a later loadChildren or cancelLoadChildren can reach it.
      this.loadChildrenTask = task;
   }

   @Override
   public GlideRequest<Drawable> loadThumgnail(GlideRequests glideRequests) {
      Intrinsics.checkParameterIsNotNull(glideRequests, "glideRequests");
      // Always throws regardless of the request passed in.
      throw new RuntimeException("media file can load thumbnail");
   }

   @Override
   public void makeChildrenTree() {
   }

   @Override
   public void share(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
   }

   // Clears the running task and hands the loaded children to the caller's completion.
   final class ChildrenCallback extends Lambda implements Function2 {
      /**
       * Completion taking this model, the child list and a message string.
       */
      final Function3 callback;

      ChildrenCallback(Function3 callback) {
         // Declares arity 2 to the Kotlin Lambda base, matching Function2.
         super(2);
         this.callback = callback;
      }

      @Override
      public Object invoke(Object children, Object message) {
         // Casts the untyped arguments, so anything other than a List and a String throws
         // ClassCastException.
         this.invoke((List)children, (String)message);
         return Unit.INSTANCE;
      }

      public final void invoke(List<? extends FileItem> children, String message) {
         // Cleared before the completion runs, so if that completion starts a new search its task
         // is not wiped afterwards.
         SearchFileModel.this.loadChildrenTask = null;
         this.callback.invoke(SearchFileModel.this, children, message);
      }
   }
}
