package app.util;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import app.coroutines.FolderDataFunction;
import app.database.ObserveContext;

import kotlin.jvm.functions.Function1;

import net.renvetix.androidmusicplayer.viewmodel.BrowseState;
import net.renvetix.androidmusicplayer.viewmodel.Children;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;
import net.renvetix.androidmusicplayer.viewmodel.LibraryViewModel;
import net.renvetix.androidmusicplayer.viewmodel.ViewModelFunction;

/**
 * Maps the main screen's current folder to the live browse state of its contents: the folder is
 * observed with the view model's sort order, WhatsApp flag and refresh trigger, switched on the
 * view model's merged top-item state, and its counts updated as the children load (opcode 17 of
 * LogEventData, which stays out of the build).
 */
public final class FolderContentsFunction implements Function1 {
	public final int opcode;

	public final Object payload;

	public final Object extra;

	public FolderContentsFunction(Object x, int opcode, Object y) {

		this.opcode = opcode;
		this.payload = x;
		this.extra = y;
	}

	@Override
	public final Object invoke(Object input) {
		Object x = this.payload;
		Object y = this.extra;

		LibraryViewModel libraryViewModel = (LibraryViewModel) x;
		ObserveContext libraryRepository = (ObserveContext) y;
		LibraryItem libraryItem = (LibraryItem) input;
		libraryViewModel.getClass();
		// A null item gets a fixed state with null and empty children instead of an
		// observed source.
		if (libraryItem == null) {
			return new MutableLiveData(new BrowseState(null, Children.EMPTY));
		}
		libraryItem.getName();
		LiveData observe = libraryItem.observe(libraryRepository, libraryViewModel.sortOrder, libraryViewModel.isShowWhatsAppFilesChecked, libraryViewModel.refreshTrigger);
		libraryItem.getName();
		ViewModelFunction switchFunction = new ViewModelFunction(libraryRepository, libraryItem, observe, 0);
		FolderDataFunction mapFunction = new FolderDataFunction(9, libraryItem);
		return Transformations.map(Transformations.switchMap(libraryViewModel.topItems, switchFunction), mapFunction);
	}
}
