package com.bravoria.supermanager.ui.main.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.api.ApiRetriever;
import com.bravoria.supermanager.models.New;
import com.bravoria.supermanager.persistence.NewRealm;
import com.bravoria.supermanager.ui.main.news.adapters.NewsAdapter;
import com.bravoria.supermanager.utils.AnalyticsUtils;
import com.bravoria.supermanager.utils.ErrorsUtils;
import com.bravoria.supermanager.utils.views.SuperManagerFragment;

import io.realm.RealmResults;

import java.util.ArrayList;

/**
 * Paged news list. Each API page is written to Realm and the list always reads back from Realm, so
 * online and offline views share one source.
 */
public class NewsFragment extends SuperManagerFragment implements NewsAdapter.Callback,
        ApiRetriever.GetNewsCallback {

    //Variables
    private RealmResults<NewRealm> news;
    /**
     * isloading blocks a second bottom-of-scroll request while one is in flight; it is cleared on
     * success and on offline load.
     */
    private boolean isloading = false;
    /**
     * The next page to request, starting at 1; it only advances after a successful response to it.
     */
    private int page = 1;
    private boolean loadMore = false;
    /**
     * Once true, the scroll listener stops paging until a pull-to-refresh resets it.
     */
    private boolean allItemsLoaded = false;


    //UI
    private View rootView;
    private RecyclerView listNews;
    private NewsAdapter newsAdapter;
    private NestedScrollView scroll;
    private LinearLayout linearLoadingContent;
    private SwipeRefreshLayout swipeRefresh;


    /**
     * Mètode que escolta quan es crea la vista
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_news, container, false);

        bindUi();
        setListeners();
        loadNews();

        return rootView;
    }


    //Mètodes principals
    /**
     * Mètode privat per vincular la UI amb el codi
     */
    private void bindUi(){
        scroll = rootView.findViewById(R.id.scroll);
        linearLoadingContent = rootView.findViewById(R.id.linearLoadingContent);
        listNews = rootView.findViewById(R.id.listNews);
        swipeRefresh = rootView.findViewById(R.id.swipeRefresh);
        listNews.setLayoutManager(new LinearLayoutManager(getContext()));
        // Nested scrolling is off so the NestedScrollView does the scrolling and its listener can
        // detect the bottom.
        listNews.setNestedScrollingEnabled(false);

        bindLoadingApi(rootView);
    }

    /**
     * Mètode privat per definir esdeveniments
     */
    private void setListeners() {

        //Listener de l'scroll inferior
        scroll.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (!allItemsLoaded) {
                // The bottom is reached when scrollY equals the content height minus the viewport
                // height, e.g. 3000 - 1800 = 1200; the comparison needs exact equality.
                if (!isloading && scrollY == view.getChildAt(0).getMeasuredHeight() - view.getMeasuredHeight()){
                    loadMore = true;
                    isloading = true;
                    loadNews();
                }
            }
        });

        //Listener del SwipeRefresh
        swipeRefresh.setOnRefreshListener(() -> {
            // Refresh restarts paging from page 1, so the response goes through saveNews instead
            // of addNews.
            isloading = false;
            page = 1;
            loadMore = false;
            allItemsLoaded = false;
            loadNews();
            // The swipe spinner is hidden at once rather than waiting for the response.
            swipeRefresh.setRefreshing(false);
        });
    }


    /**
     * Mètode privat que carrega les notícies i ho controla amb les respostes i errors
     */
    private void loadNews() {
        AnalyticsUtils.registerEventCompetition("Actualidad_Listado", false,getContext());
        if (isOnline(getContext())) {
            ApiRetriever.getNews(page, this);
        } else {
            // Offline, only stored news is shown and loadNewsRealm marks all items loaded, so
            // scrolling requests nothing more.
            loadNewsRealm();
        }
    }


    /**
     * Mètode que escolta quan es clica sobre una notícia
     */
    @Override
    public void onNewClick(NewRealm newRealm) {
        AnalyticsUtils.registerEventGenericId("Actualidad_Noticia", String.valueOf(newRealm.getIdNews()),getContext());
        Intent intent = new Intent(getContext(), NewDetailsActivity.class);
        intent.putExtra("New", newRealm.getIdNews());
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
    }


    //Mètodes de l'API (resultats)
    /**
     * Mètode que escolta quan l'API es conecta correctament i guarda la resposta a la base de dades
     */
    @Override
    public void onGetNewsSuccessfully(ArrayList<New> newsList, int answeredPage) {
        // A page asked for before a refresh, or for a screen already left, is dropped.
        if (answeredPage != page || !isAdded()) return;
        linearLoadingContent.setVisibility(View.GONE);

        // Page 1 goes through saveNews and later pages through addNews, so a refresh and a scroll
        // page are stored differently.
        if (page == 1){
            persistenceController.saveNews(newsList);
        }else{
            persistenceController.addNews(newsList);
        }

        // The page advances even when the page came back empty; allItemsLoaded then stops further
        // requests.
        page++;

        if(loadMore) loadMore = false;
        // The list is re-read from Realm so it includes the page just stored, not only newsList.
        news = persistenceController.getNewsRealm();
        showNews();

        //Si la pàgina no retorna notícies, la càrrega d'ítems ha finalitzat
        if(newsList.size() == 0){
            Toast.makeText(getContext(), getString(R.string.no_more_news), Toast.LENGTH_LONG).show();
            allItemsLoaded = true;
        }
        isloading = false;
    }

    /**
     * Mètode que escolta quan l'API falla i mostra els errors i carrega les notícies de Database Realm
     */
    @Override
    public void onGetNewsFailed(ArrayList<com.bravoria.supermanager.models.Error> errors) {
        if (!isAdded()) return;
        // On failure the stored news is reused; the error appears as a toast when there is
        // something to show, otherwise as the full error state.
        news = persistenceController.getNewsRealm();
        if(news != null && !news.isEmpty()){
            Toast.makeText(getContext(), ErrorsUtils.getErrorByCode(errors, getContext()), Toast.LENGTH_LONG).show();
            loadNewsRealm();
        }else{
            showErrorOrConnection(ErrorsUtils.getErrorByCode(errors, getContext()));
        }
    }

    /**
     * Mètode que escolta quan falla de forma crítica
     */
    @Override
    public void onGetNewsError() {
        if (!isAdded()) return;
        news = persistenceController.getNewsRealm();
        if(news != null && !news.isEmpty()){
            Toast.makeText(getContext(), getString(R.string.error_general), Toast.LENGTH_LONG).show();
            loadNewsRealm();
        }else{
            showErrorOrConnection(getString(R.string.error_general));
        }
    }


    //Mètodes de la base de dades
    /**
     * Mètode privat que carrega les notícies de Realm
     */
    private void loadNewsRealm() {
        isloading = false;
        // Stored data has no next page, so paging is disabled until a refresh.
        allItemsLoaded = true;
        showNews();
    }

    /**
     * Mètode privat que ensenya les notícies (de l'API o Database Realm)
     */
    private void showNews(){
        news = persistenceController.getNewsRealm();
        if(news != null && !news.isEmpty()){
            linearLoadingContent.setVisibility(View.GONE);
            if(!isOnline(getContext())) Toast.makeText(getContext(), getString(R.string.error_connection), Toast.LENGTH_LONG).show();
            // The adapter is created once on the first non-empty results; later loads only notify
            // it.
            if(newsAdapter == null){
                newsAdapter = new NewsAdapter(news, getContext(), this);
                listNews.setAdapter(newsAdapter);
            }else{
                newsAdapter.notifyDataSetChanged();
            }
        }else{
            showEmptyOrConnection();
        }
    }
}
