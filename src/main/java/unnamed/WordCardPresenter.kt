/*
 * Decides which word card the attached fragment shows and recovers when no card can be loaded.
 * Each move (current, previous, next, random) becomes a one-shot RxJava Observable that reads an
 * item from ItemRepository or from a ReviewScheduler position. A matching Observer receives it. In
 * play mode loadPlayMove picks the sources, and in review mode loadReviewMove picks the
 * index-based ones; random order replaces the requested move in both. Play observers first clamp
 * the item into the StudySession order range, then may show or launch the interval review through
 * MainActivity2, then pass the result to the abstract onItemLoaded. Errors fall through
 * refreshCurrent, fetchNextWithFallback or fetchSavedWithFallback and end in onLoadFailed, and
 * attachFragment must run before any load because every observer reads mBaseFragment.
 */
package unnamed

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.database.sqlite.SQLiteException

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.util.NoSuchElementException

import lib.wordbit.MainActivity2
import lib.wordbit.R
import lib.wordbit.data.data3.Item3
import lib.wordbit.delivery.review.ReviewActivity

import rx.Observable
import rx.Observer

/**
 * 카드 화면의 비지니스 로직을 구현한 추상 클래스
 * - 아이템의 로딩 (Load)
 * - 이동 (MOVE)
 */
abstract class WordCardPresenter {
    /**
     * Set only by attachFragment; reading it earlier throws UninitializedPropertyAccessException
     * from the lateinit accessor.
     */
    lateinit var mBaseFragment: Fragment
    lateinit var mCurrentItem: Item3
    /**
     * Holds the last result of getItemForMove or loadIndexedItem, and is null when the requested
     * index was not valid.
     */
    var mPicked: Item3? = null
    /**
     * Rebuilt on every CURRENT play move, so each subscription reads ItemRepository.getMatchItem
     * at that moment and not at construction.
     */
    lateinit var mCurrentOb: Observable<Item3>
    /**
     * Handles CURRENT play loads. Unlike the other play observers, it only shows the interval
     * prompt and never launches ReviewActivity itself.
     */
    var mCurrentLoadObserver: Observer<Item3> = object : Observer<Item3> {
        override fun onNext(item: Item3) {
            AppLog.i("GHLEE" , "잠금화면에서 next 됨")
            // The hold flag is set by fetchNextWithFallback when loading fails with a session
            // enabled. The first item that arrives afterwards is added to the session, and the
            // flag is then cleared so only one item is added.
            if (StudySession.instance().isEnabled() && StudySession.isOnHold()) {
                StudySession.instance().addItem(item)
                StudySession.setOnHold(false)
            }
            // This is the repository's current item after clamping, not necessarily the emitted
            // one. A DataEndException thrown here is caught by RxJava's safe subscriber and routed
            // to onError below.
            val curWord: Item3? = alignItemToRange(item)
            try {
                if (mBaseFragment.getActivity() is MainActivity2) {
                    val m: MainActivity2 = mBaseFragment.getActivity() as MainActivity2

                    // Example: with limit 20 and count 20, the prompt is shown and the review is
                    // marked pending. The next PRE, NEXT or random load then launches
                    // ReviewActivity if interval review is enabled.
                    if (ReviewPrefs.getCount() >= ReviewPrefs.getLimit()) {
                        m.showIntervalReview()
                        ReviewPrefs.setReviewPending(true)
                    }
                }
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
            onItemLoaded(curWord)
        }

        override fun onError(exception: Throwable) {
            try {
                exception.printStackTrace()
                AppLog.e(exception.toString())
                // The empty-repository check comes first. isSessionFinished also unpauses the
                // session, so that side effect happens even when the error is a DataEndException.
                if (isSessionFinished()) {
                    showLoadErrorOnUi()
                } else if (exception is DataEndException) {
                    refreshOnUi()
                } else {
                    onLoadFailed()
                }
            } catch (re: java.lang.RuntimeException) {
            }
        }

        override fun onCompleted() {}
    }

    /**
     * Play-mode PRE source: it emits ItemRepository.getSavedItem when subscribed. Without a
     * scheduler the subscription runs on the calling thread.
     */
    var mPreSource: Observable<Item3> = Observable.create<Item3> { subscriber ->
        subscriber.onNext(ItemRepository.getSavedItem())
        subscriber.onCompleted()
    }
    /**
     * Interval-review handling shared by the play and review observers. The button is cleared
     * first. If a review is pending and the setting is on, the pending flag is cleared before
     * ReviewActivity is launched with the default period type, so the next move does not launch it
     * again. Otherwise the prompt is shown once count reaches limit.
     */
    var mPreObserver: Observer<Item3> = object : Observer<Item3> {
        override fun onNext(item: Item3) {
            val curWord: Item3? = alignItemToRange(item)
            if (mBaseFragment.getActivity() is MainActivity2) {
                val m: MainActivity2 = mBaseFragment.getActivity() as MainActivity2
                m.clearIntervalButton()
                if(AppSettings.isReviewInterval && ReviewPrefs.hasReviewPending()) {
                    ReviewPrefs.setReviewPending(false)
                    val i=Intent(m, ReviewActivity::class.java);
                    i.putExtra("type", ReviewPeriods.DEFAULT.typeName())
                    m.getActivityResultLauncher().launch(i);
                    setIntervalShown(true);
                } else {
                    AppLog.d("3333");
                    if (ReviewPrefs.getCount() >= ReviewPrefs.getLimit()) {
                        setIntervalShown(true);
                        m.showIntervalReview()
                        ReviewPrefs.setReviewPending(true)
                    }
                }
            }
            onItemLoaded(curWord)
        }

        // A NoSuchElementException here means there is no previous card. With a session enabled
        // the position wraps to the session's last item, and without one the user only gets an
        // info dialog.
        override fun onError(exception: Throwable) {
            AppLog.e(exception.toString())
            if (exception is DataEndException) {
                refreshOnUi()
            } else if (exception is NoSuchElementException) {
                if (isSessionFinished()) {
                    showLoadErrorOnUi()
                } else if (StudySession.instance().isEnabled()) {
                    try {
                        // This wraps backward: stepping before the start of the session range
                        // lands on its maximum-order item.
                        val curItem: Item3? = loadUnlockedItem()
                        onItemLoaded(curItem)
                    } catch (ex: DataEndException) {
                        refreshOnUi()
                    }
                } else {
                    showMessageDialog(R.string.dialog_title_info_first)
                }
            } else {
                onLoadFailed()
            }
        }

        override fun onCompleted() {}
    }

    /*
     * 학습조건을 만족하는 카드 중 가장 큰 order의 카드를 불러온다
     */
    private fun loadUnlockedItem(): Item3? {
        val session: StudySession = StudySession.instance()
        ItemRepository.setPosition(session.getMaxItem())
        return ItemRepository.getCurrent()
    }

    /**
     * Play-mode NEXT source: it emits ItemRepository.getPreviewItem when subscribed.
     */
    var mNextPreSource: Observable<Item3> = Observable.create<Item3> { subscriber ->
        subscriber.onNext(ItemRepository.getPreviewItem())
        subscriber.onCompleted()
    }
    var mNextPreObserver: Observer<Item3> = object : Observer<Item3> {
        override fun onNext(item: Item3) {
            val curWord: Item3? = alignItemToRange(item)
            if (mBaseFragment.getActivity() is MainActivity2) {
                val m: MainActivity2 = mBaseFragment.getActivity() as MainActivity2
                m.clearIntervalButton()

                    AppLog.i("GHLEE" , "e다음 다음 다음다음")
                    if(AppSettings.isReviewInterval && ReviewPrefs.hasReviewPending()) {
                        ReviewPrefs.setReviewPending(false)
                        val i=Intent(m, ReviewActivity::class.java);
                        i.putExtra("type", ReviewPeriods.DEFAULT.typeName())
                        m.getActivityResultLauncher().launch(i);
                        setIntervalShown(true);
                    } else {
                        AppLog.v("CrrCount : " + ReviewPrefs.getCount() + ", SetCount : " + ReviewPrefs.getLimit()) ;
                        if (ReviewPrefs.getCount() >= ReviewPrefs.getLimit()) {
                            setIntervalShown(true);
                            m.showIntervalReview()
                            ReviewPrefs.setReviewPending(true)
                        }
                    }
            }
            onItemLoaded(curWord)
        }

        // With no next card, an enabled session wraps to its minimum item. Without a session,
        // fetchNextWithFallback loads the data and advances one step in sequence.
        override fun onError(exception: Throwable) {
            AppLog.e(exception.toString())
            if (exception is DataEndException) {
                refreshOnUi()
            } else if (exception is NoSuchElementException) {
                if (isSessionFinished()) {
                    showLoadErrorOnUi()
                } else if (StudySession.instance().isEnabled()) {
                    try {
                        val curItem: Item3? = loadStartItem()
                        onItemLoaded(curItem)
                    } catch (ex: DataEndException) {
                        refreshOnUi()
                    }
                } else {
                    fetchNextWithFallback()
                }
            } else {
                onLoadFailed()
            }
        }

        override fun onCompleted() {}
    }

    /*
     * 다음 카드로 이동하고, StudySession이 활성화되어 있으면 해당 카드를 추가한다.
     */
    private fun loadNextSequence(): Item3? {
        val curWord: Item3? = ItemRepository.getNextItem()
        ItemRepository.setPosition(curWord)
        if (StudySession.instance().isEnabled()) {
            StudySession.instance().addItem(curWord)
        }
        return ItemRepository.getCurrent()
    }

    /*
     * 현재 카테고리 위치의 카드를 불러온다.
     */
    private fun loadIndexedItem(): Item3? {
        if (ReviewScheduler.isValidIndex(0)) {
            mPicked = ItemRepository.getItemAt(CategoryRepository.findIndex(ReviewScheduler.getCurrentCategory()))
        } else {
            mPicked = null
        }
        return mPicked
    }

    /*
     * 저장된 StudySession을 복원할 수 있으면 학습 범위의 첫 카드로 이동한다.
     */
    fun restoreFromSaved(): Boolean {
        val session: StudySession = StudySession.instance()
        val success = session.canRestore()
        if (success) {
            ItemRepository.setPosition(session.getMinItem())
        }
        return success
    }

    /*
     * 학습 범위의 첫 카드부터 시작할 때 사용.
     */
    private fun loadStartItem(): Item3? {
        val session: StudySession = StudySession.instance()
        ItemRepository.setPosition(session.getMinItem())
        return ItemRepository.getCurrent()
    }

    /**
     * Must be called before any load method, and it may be overridden. Every observer reaches
     * MainActivity2 and the dialog context through this fragment.
     */
    open fun attachFragment(fragment: Fragment) {
        mBaseFragment = fragment
    }

    fun setIntervalShown(b:Boolean) {}

    /**
     * Uses the fragment's context. The OK button only dismisses the dialog and triggers no reload.
     */
    private fun showMessageDialog(@StringRes titleId: Int) {
        AlertDialog.Builder(mBaseFragment.getContext())
                .setIcon(R.drawable.main_category_icon_nor)
                .setTitle(titleId)
                .setPositiveButton(R.string.ok, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {}
                })
                .create()
                .show()
    }

    /**
     * refreshCurrent is posted through StudySession.runOnUi because this is called from observer
     * error paths.
     */
    fun refreshOnUi() {
        StudySession.runOnUi {
            refreshCurrent()
        }
    }

    fun showLoadErrorOnUi() {
        StudySession.runOnUi {
            onLoadFailed()
        }
    }

    /**
     * Loads session data, then advances one card in sequence. On failure with a session enabled it
     * sets the hold flag, so the next item mCurrentLoadObserver receives is added to the session
     * before onLoadFailed reports the failure.
     */
    fun fetchNextWithFallback() {
        StudySession.load(object : StudySession.Callback {
            override fun onSuccess() {
                onItemLoaded(loadNextSequence())
            }

            override fun onFailure() {
                val session: StudySession = StudySession.instance()
                if (session.isEnabled()) {
                    StudySession.setOnHold(true)
                }
                onLoadFailed()
            }
        })
    }

    /**
     * Reloads the card at the current category index after loading session data. A null from
     * loadIndexedItem is reported as a failure, not passed to onItemLoaded.
     */
    fun fetchSavedWithFallback() {
        StudySession.load(object : StudySession.Callback {
            override fun onSuccess() {
                val curWord: Item3? = loadIndexedItem()
                if (curWord != null) {
                    onItemLoaded(curWord)
                } else {
                    onLoadFailed()
                }
            }

            override fun onFailure() {
                onLoadFailed()
            }
        })
    }

    /**
     * Acts only when the session is enabled and has pending work. On success the session advances
     * and loading restarts at its first item. On failure refreshCurrent runs before the session is
     * reset, so the refresh still sees the old session state.
     */
    fun tryResumeSession() {
        try {
            if (StudySession.instance().isEnabled()) {
                if (StudySession.instance().hasPending()) {
                    StudySession.runTask(object : StudySession.Task {
                        override fun onSuccess() {
                            try {
                                StudySession.instance().advance()
                                val curWord: Item3? = loadStartItem()
                                onItemLoaded(curWord)
                            } catch (e: DataEndException) {
                                refreshOnUi()
                            }
                        }

                        override fun onFailure() {
                            refreshCurrent()
                            StudySession.instance().reset()
                        }
                    })
                }
            }
        } catch (e: SQLiteException) {
        }
    }

    /**
     * Returns true only when the repository has zero items. In that case it also unpauses the
     * session as a side effect.
     */
    private fun isSessionFinished(): Boolean {
        if (ItemRepository.getItemCount() == 0) {
            // no more study materials
            StudySession.instance().setPaused(false)
            return true
        }
        return false
    }

    /**
     * Clamps with wrap-around when a session is enabled. Example with min order 10 and max 50:
     * loaded 5 moves to the max item, 60 moves to the min item, 30 stays, and max 5 with min 10
     * throws DataEndException. The result is always read back from the repository.
     */
    @Throws(DataEndException::class)
    private fun alignItemToRange(word: Item3): Item3? {
        val session: StudySession = StudySession.instance()
        if (session.isEnabled()) {
            val loadedOrder: Int = word.order
            val minOrder: Int = session.getMinItem().order
            val maxOrder: Int = session.getMaxItem().order
            if (maxOrder < minOrder) {
                throw DataEndException()
            } else if (loadedOrder < minOrder) {
                ItemRepository.setPosition(session.getMaxItem())
            } else if (loadedOrder > maxOrder) {
                ItemRepository.setPosition(session.getMinItem())
            }
        }
        return ItemRepository.getCurrent()
    }

    /**
     * A null item at the position is returned as null, without alignment.
     */
    fun getCategoryItemAfterPreview(position: Int): Item3? {
        AppLog.d("getCategoryItemAfterPreviewGame : $position")
        val curWord: Item3? = ItemRepository.getItemAt(position)
        return curWord?.let { ItemRepository.alignItem(it) }
    }

    /*
     * 이동방향에 해당하는 카드를 조회해 유효한 위치면 반환, 아니면 null 반환
     */
    fun getItemForMove(move: MoveType): Item3? {
        var offset = ReviewScheduler.getPosition()
        if (move == MoveType.RANDOM) {
            offset = RandomUtils.randomInt(CategoryRepository.getAll().size)
        } else if (move == MoveType.PRE) {
            // 인덱스가 0이면 더이상 뒤로 갈 수 없음
            if (offset == 0) return null
            offset--
        } else if (move == MoveType.NEXT) {
            // 인덱스가 마지막이면 더이상 아래로 갈 없음
            if (offset == CategoryRepository.getAll().size - 1) return null
            offset++
        }
        if (ReviewScheduler.isValidIndex(offset)) {
            ReviewScheduler.setPosition(offset)
            mPicked = ItemRepository.getItemAt(offset)
        } else {
            mPicked = null
        }
        return mPicked
    }

    /**
     * After a successful restore, only play mode reloads the current card, and review mode does
     * nothing further. If the restore fails, the next card is fetched instead.
     */
    fun refreshCurrent() {
        if (restoreFromSaved()) {
            if (ReviewScheduler.getPlayMode() == PlayConstants.PlayMode.PLAY.value) {
                loadPlayMove(MoveType.CURRENT)
            }
        } else {
            fetchNextWithFallback()
        }
    }

    /**
     * The play mode read from ReviewScheduler decides whether the move goes through item-based
     * play sources or index-based review sources.
     */
    fun loadMove(move: MoveType) {
        if (ReviewScheduler.getPlayMode() == PlayConstants.PlayMode.PLAY.value) {
            loadPlayMove(move)
        } else {
            loadReviewMove(move)
        }
    }

    /**
     * When random order is on, the requested move is ignored and the default item is loaded.
     */
    fun loadPlayMove(move: MoveType) {
        if (AppSettings.isRandomOrder()) {
            mMatchSource.subscribe(mMatchObserver)
        } else if (move == MoveType.CURRENT) {
            mCurrentOb = Observable.create<Item3> { subscriber ->
                subscriber.onNext(ItemRepository.getMatchItem())
                subscriber.onCompleted()
            }
            mCurrentOb.subscribe(mCurrentLoadObserver)
        } else if (move == MoveType.PRE) {
            mPreSource.subscribe(mPreObserver)
        } else if (move == MoveType.NEXT) {
            mNextPreSource.subscribe(mNextPreObserver)
        }
    }

    /**
     * Same dispatch for review mode: random order overrides the move, and otherwise each move
     * subscribes its own source–observer pair.
     */
    fun loadReviewMove(move: MoveType) {
        if (AppSettings.isRandomOrder()) mRandomItemSource.subscribe(mRandomItemObserver) else if (move == MoveType.CURRENT) mCurrentItemSource.subscribe(
                mCurrentItemObserver
        ) else if (move == MoveType.PRE) mPreItemSource.subscribe(mPreItemObserver) else if (move == MoveType.NEXT) mNextItemSource.subscribe(
                mNextItemObserver
        )
    }

    /**
     * Loads the item at a category position and passes it on without interval handling. A failure,
     * including a null item, falls back to fetchNextWithFallback.
     */
    fun loadMatchSub(position: Int) {
        Observable.create<Item3> { subscriber ->
            subscriber.onNext(getCategoryItemAfterPreview(position))
            subscriber.onCompleted()
        }.subscribe(mMatchSubObserver)
    }

    /**
     * Play-mode source used for random order: it emits ItemRepository.getDefaultItem.
     */
    var mMatchSource: Observable<Item3> = Observable.create<Item3> { subscriber ->
        subscriber.onNext(ItemRepository.getDefaultItem())
        subscriber.onCompleted()
    }
    var mMatchObserver: Observer<Item3> = object : Observer<Item3> {
        override fun onNext(item: Item3) {
            val curWord: Item3? = alignItemToRange(item)
            if (mBaseFragment.getActivity() is MainActivity2) {
                val m: MainActivity2 = mBaseFragment.getActivity() as MainActivity2
                m.clearIntervalButton()
                if(AppSettings.isReviewInterval && ReviewPrefs.hasReviewPending()) {
                    ReviewPrefs.setReviewPending(false)
                    val i=Intent(m, ReviewActivity::class.java);
                    i.putExtra("type", ReviewPeriods.DEFAULT.typeName())
                    m.getActivityResultLauncher().launch(i);
                    setIntervalShown(true);
                } else {
                    AppLog.d("3333");
                    if(ReviewPrefs.getCount() >= ReviewPrefs.getLimit()) {
                        setIntervalShown(true);
                        m.showIntervalReview()
                        ReviewPrefs.setReviewPending(true)
                    }
                }
            }
            onItemLoaded(curWord)
        }

        // Random play has no fallback chain, so any error, including a DataEndException from
        // clamping, goes straight to onLoadFailed.
        override fun onError(exception: Throwable) {
            AppLog.e(exception.toString())
            onLoadFailed()
        }

        override fun onCompleted() {}
    }

    // 현재
    var mCurrentItemSource: Observable<Item3> = Observable.create<Item3> { subscriber ->
        subscriber.onNext(getItemForMove(MoveType.CURRENT))
        subscriber.onCompleted()
    }
    /**
     * Review observers pass the emitted item through unchanged, with no session range clamping.
     * The interval handling is the same as in mPreObserver.
     */
    var mCurrentItemObserver: Observer<Item3> = object : Observer<Item3> {
        override fun onNext(item: Item3) {

            if (mBaseFragment.getActivity() is MainActivity2) {
                val m: MainActivity2 = mBaseFragment.getActivity() as MainActivity2
                m.clearIntervalButton()
                if(AppSettings.isReviewInterval && ReviewPrefs.hasReviewPending()) {
                    ReviewPrefs.setReviewPending(false)
                    val i=Intent(m, ReviewActivity::class.java);
                    i.putExtra("type", ReviewPeriods.DEFAULT.typeName())
                    m.getActivityResultLauncher().launch(i);
                    setIntervalShown(true);
                } else {
                    AppLog.d("3333");
                    if(ReviewPrefs.getCount() >= ReviewPrefs.getLimit()) {
                        setIntervalShown(true);
                        m.showIntervalReview()
                        ReviewPrefs.setReviewPending(true)
                    }
                }

            }
            onItemLoaded(item)
        }

        // A failed current-index load, such as an invalid index, falls back to reloading the saved
        // category index after session data loads.
        override fun onError(exception: Throwable) {
            AppLog.e(exception.toString())
            fetchSavedWithFallback()
        }

        override fun onCompleted() {}
    }

    // 이전
    var mPreItemSource: Observable<Item3> = Observable.create<Item3> { subscriber ->
        subscriber.onNext(getItemForMove(MoveType.PRE))
        subscriber.onCompleted()
    }
    var mPreItemObserver: Observer<Item3> = object : Observer<Item3> {
        override fun onNext(item: Item3) {

            if (mBaseFragment.getActivity() is MainActivity2) {
                val m: MainActivity2 = mBaseFragment.getActivity() as MainActivity2
                m.clearIntervalButton()
                if(AppSettings.isReviewInterval && ReviewPrefs.hasReviewPending()) {
                    ReviewPrefs.setReviewPending(false)
                    val i=Intent(m, ReviewActivity::class.java);
                    i.putExtra("type", ReviewPeriods.DEFAULT.typeName())
                    m.getActivityResultLauncher().launch(i);
                    setIntervalShown(true);
                } else {
                    AppLog.d("3333");
                    if(ReviewPrefs.getCount() >= ReviewPrefs.getLimit()) {
                        setIntervalShown(true);
                        m.showIntervalReview()
                        ReviewPrefs.setReviewPending(true)
                    }
                }

            }
            onItemLoaded(item)
        }

        // When there is no previous card, an info dialog is shown and the current index is
        // reloaded, so the screen keeps a card.
        override fun onError(exception: Throwable) {
            AppLog.e(exception.toString())
            showMessageDialog(R.string.dialog_title_info_first)
            loadReviewMove(MoveType.CURRENT)
        }

        override fun onCompleted() {}
    }

    // 미리보기 이후
    var mMatchSubObserver: Observer<Item3> = object : Observer<Item3> {
        override fun onNext(categoryItem: Item3) {
            AppLog.e("mMatchSub onNExt : $categoryItem")
            onItemLoaded(categoryItem)
        }

        override fun onError(exception: Throwable) {
            AppLog.e(exception.toString())
            fetchNextWithFallback()
        }

        override fun onCompleted() {}
    }

    // 다음
    var mNextItemSource: Observable<Item3> = Observable.create<Item3> { subscriber ->
        subscriber.onNext(getItemForMove(MoveType.NEXT))
        subscriber.onCompleted()
    }
    /**
     * Review-mode NEXT handling. Reaching the last index makes the source emit null, which ends in
     * fetchSavedWithFallback.
     */
    var mNextItemObserver: Observer<Item3> = object : Observer<Item3> {
        override fun onNext(item: Item3) {
            if (mBaseFragment.getActivity() is MainActivity2) {
                val m: MainActivity2 = mBaseFragment.getActivity() as MainActivity2
                m.clearIntervalButton()
                if(AppSettings.isReviewInterval && ReviewPrefs.hasReviewPending()) {
                    ReviewPrefs.setReviewPending(false)
                    val i=Intent(m, ReviewActivity::class.java);
                    i.putExtra("type", ReviewPeriods.DEFAULT.typeName())
                    m.getActivityResultLauncher().launch(i);
                    setIntervalShown(true);
                } else {
                    AppLog.d("3333");
                    if(ReviewPrefs.getCount() >= ReviewPrefs.getLimit()) {
                        setIntervalShown(true);
                        m.showIntervalReview()
                        ReviewPrefs.setReviewPending(true)
                    }
                }
            }
            onItemLoaded(item)
        }

        override fun onError(exception: Throwable) {
            AppLog.e(exception.toString())
            fetchSavedWithFallback()
        }

        override fun onCompleted() {}
    }

    //  복습랜덤
    var mRandomItemSource: Observable<Item3> = Observable.create<Item3> { subscriber ->
        subscriber.onNext(getItemForMove(MoveType.RANDOM))
        subscriber.onCompleted()
    }
    /**
     * Review-mode random handling. On error, Lang.instance is reset and the current card is
     * reloaded through the play path.
     */
    var mRandomItemObserver: Observer<Item3> = object : Observer<Item3> {
        override fun onNext(item: Item3) {
            if (mBaseFragment.getActivity() is MainActivity2) {
                val m: MainActivity2 = mBaseFragment.getActivity() as MainActivity2
                m.clearIntervalButton()
                if(AppSettings.isReviewInterval && ReviewPrefs.hasReviewPending()) {
                    ReviewPrefs.setReviewPending(false)
                    val i=Intent(m, ReviewActivity::class.java);
                    i.putExtra("type", ReviewPeriods.DEFAULT.typeName())
                    m.getActivityResultLauncher().launch(i);
                    setIntervalShown(true);
                } else {
                    AppLog.d("3333");
                    if(ReviewPrefs.getCount() >= ReviewPrefs.getLimit()) {
                        setIntervalShown(true);
                        m.showIntervalReview()
                        ReviewPrefs.setReviewPending(true)
                    }
                }

            }
            onItemLoaded(item)
        }

        override fun onError(exception: Throwable) {
            AppLog.e(exception.toString())
            Lang.instance.reset()
            loadPlayMove(MoveType.CURRENT)
        }

        override fun onCompleted() {}
    }

    /** 카드 이동(MOVE) 종류들  */
    enum class MoveType {
        /** 이전 카드  */
        PRE,

        /** 다음 카드  */
        NEXT,

        /** 현재 카드  */
        CURRENT,

        /** 무작위 카드  */
        RANDOM
    }

    /**
     * Final step of every fallback chain, called when no card could be delivered.
     */
    abstract fun onLoadFailed()

    /** 현재 화면에 보여지는  [Item3]를 전달받는 callback  */
    abstract fun onItemLoaded(item: Item3?)
}
