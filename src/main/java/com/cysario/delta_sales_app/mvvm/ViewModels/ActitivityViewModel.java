/*
 * Keeps the screen's list of ActivityNew records in LiveData and merges changes reported by
 * ActivityRepo into it. Public methods either ask the repository for local records, tagging the
 * request with a Job, or edit the held list directly. The repository answers through onSuccess or
 * onSuccessSingle, which pick a merge routine by that Job and post the result. The list is edited
 * in place and reposted as the second part of a Pair whose first part is null, except after a
 * single-record update, when it carries that record's unique_id. init must run before any method
 * that calls the repository.
 */
package com.cysario.delta_sales_app.mvvm.ViewModels;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.Repository.ActivityRepo;
import com.cysario.delta_sales_app.mvvm.Utils.callbacks.RepoCallbacks;
import com.cysario.delta_sales_app.mvvm.di.activity.ActivityModule;
import com.cysario.delta_sales_app.mvvm.di.activity.DaggerActivityComponent;
import com.cysario.delta_sales_app.mvvm.models.ActivityNew;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Viewmodel class that provides the activities
 */
public class ActitivityViewModel extends ViewModel implements RepoCallbacks {
    private static final String TAG = "ActvityViewModel";
    private ActivityRepo activityRepo;
    /**
     * The Pair's second value is the one list that every merge edits; the first names the
     * unique_id changed by a single-record update, or is null.
     */
    private MutableLiveData<Pair<String,List<ActivityNew>>> activities = new MutableLiveData<>();
    /**
     * Set to 0 by onProgress and to 1 when a Job-less ActivityNew result is handled; onFailure
     * does not change it.
     */
    private MutableLiveData<Integer> status = new MutableLiveData<>();
    private MutableLiveData<String> errorMessage = new MutableLiveData<>();
    /**
     * Only onFailure writes this, posting false.
     */
    private MutableLiveData<Boolean> isFetchingRemoteActivity = new MutableLiveData<>();


    /**
     * Method used to initialize the repository
     */
    public void init() {
        // Returning early means a second call neither builds another repository nor registers the
        // listener again.
        if (activityRepo != null)
            return;
        activityRepo = DaggerActivityComponent.builder()
                .appComponent(MyApp.getInstance().getAppComponent())
                .activityModule(new ActivityModule())
                .build().getAcitivityRepo();
        // Makes this ViewModel the receiver of the repository's progress, success and failure
        // callbacks; onCleared removes it again.
        activityRepo.setRepoListener(this);
    }

    /**
     * Method used to return the observable list of activities
     *
     * @return {@link ActitivityViewModel#activities}
     */
    public MutableLiveData<Pair<String,List<ActivityNew>>> getActivities() {
        return this.activities;
    }

    /**
     * Method used to return the observable of the viewModel status {@link ActitivityViewModel#status}
     *
     * @return {@link ActitivityViewModel#status}
     */
    public LiveData<Integer> getStatus() {
        return this.status;
    }

    /**
     * Method used to return the observable error message
     * <p>
     *
     * @return {@link ActitivityViewModel#errorMessage}
     */
    public MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public MutableLiveData<Boolean> getIsFetchingRemoteData() {
        return isFetchingRemoteActivity;
    }

    /**
     * Method to update the current activities {@link ActitivityViewModel#activities}
     *
     * @param currentActivity live data to be updated
     * @param updatedActivity new  data received from the repository
     */
    private void updateCurrentActivity(
            List<ActivityNew> currentActivity,
            List<ActivityNew> updatedActivity
    ) {
        // Matches by unique_id only and replaces in place; a received record with no match is
        // dropped, so current [A(u1), B(u2)] with updated [B'(u2), C(u3)] becomes [A, B'].
        for (ActivityNew an : updatedActivity) {
            for (int i = 0; i < currentActivity.size(); i++) {
                if (TextUtils.equals(currentActivity.get(i).unique_id, an.unique_id)) {
                    currentActivity.set(i, an);
                    break;
                }
            }
        }
        // The same list object is posted again, so observers receive the edited list itself rather
        // than a copy.
        activities.postValue(new Pair<>(null,currentActivity));
    }

    /**
     * Matches first by activity id, then by a non-empty unique_id, and appends anything still
     * unmatched, so [A(u1), B(u2)] with [B'(u2), C(u3)] becomes [A, B', C].
     */
    private void saveUpdateCurrentActivity(
            List<ActivityNew> currentActivity,
            List<ActivityNew> updatedActivity
    ) {
        for (ActivityNew an : updatedActivity) {
            boolean found = false;

            for (int i = 0; i < currentActivity.size(); i++) {
                // A null activity id on either record throws on longValue; the catch skips that
                // pair so the unique_id pass can still match it.
                try {
                    if (currentActivity.get(i).getActivity_id().longValue() == an.getActivity_id().longValue()) {
                        found = true;
                        currentActivity.set(i, an);
                        break;
                    }
                } catch (Exception ignored) {
                }
            }
            String uniqueId = an.unique_id;

            // A null or empty unique_id never matches here, so such a record is appended unless
            // its id matched.
            if (!found && !TextUtils.isEmpty(uniqueId)) {
                for (int i = 0; i < currentActivity.size(); i++) {
                    if (TextUtils.equals(uniqueId, currentActivity.get(i).unique_id)) {
                        found = true;
                        currentActivity.set(i, an);
                        break;
                    }
                }
            }

            if (!found) {
                currentActivity.add(an);
            }
        }
        activities.postValue(new Pair<>(null,currentActivity));
    }


    /**
     * Method to update the current the activities {@link ActitivityViewModel#activities}
     *
     * @param currentActivity   live data to be updated
     * @param activityNewModel new  data received from the repository
     */
    private void updateCurrentActivity(
            List<ActivityNew> currentActivity,
            ActivityNew activityNewModel
    ) {
        // Matches one record by activity id, then by a non-empty unique_id; it never appends, so
        // an unmatched record leaves the list as it was but is still named in the posted Pair.
        boolean found = false;
        for (int i = 0; i < currentActivity.size(); i++) {

            // If the stored id cannot be read it stays 0, so it then matches a received record
            // whose id is 0.
            long activityId = 0;
            try {
                activityId = currentActivity.get(i).getActivity_id();
            } catch (Exception ignored) {

            }
            // With no id on the received record the id pass matches nothing and only the unique_id
            // pass can replace an entry.
            if(activityNewModel.getActivity_id()==null)
                continue;
            if (activityId == activityNewModel.getActivity_id()) {
                currentActivity.set(i, activityNewModel);
                found = true;
                break;
            }
        }

        String uniqueId = activityNewModel.unique_id;
        if (!found && !TextUtils.isEmpty(uniqueId)) {
            for (int i = 0; i < currentActivity.size(); i++) {
                if (TextUtils.equals(uniqueId, currentActivity.get(i).unique_id)) {
                    found = true;
                    currentActivity.set(i, activityNewModel);
                    break;
                }
            }
        }

        // The Pair carries this record's unique_id so observers can tell which row changed.
        activities.postValue(new Pair<>(activityNewModel.unique_id,currentActivity));
    }

    /**
     * Method to add the unique values from the received List to the activities list
     * @param currentActivity current list
     * @param receivedActivity new  data received from the repository
     */
    private void addUniqueValuesToList(List<ActivityNew> currentActivity, List<ActivityNew> receivedActivity) {
        // With an empty list every received record is added as is, without checking for duplicates
        // among them; otherwise a record is added only if no current entry has its unique_id.
        if(currentActivity.size()==0){
            currentActivity.addAll(receivedActivity);
            return;
        }
        for (ActivityNew an : receivedActivity) {
            if (!currentActivityContains(currentActivity, an))
                currentActivity.add(an);
        }
    }

    /**
     * Method to check whether the provided list contains the provided value or not
     * @param currentActivity provided list
     * @param receivedActivity provided value
     * @return boolean indicating whether list contains the value or not
     */
    private boolean currentActivityContains(List<ActivityNew> currentActivity, ActivityNew receivedActivity) {
        // Uses TextUtils.equals, so two records whose unique_ids are both null count as the same.
        for(ActivityNew an : currentActivity){
            if(TextUtils.equals(an.unique_id,receivedActivity.unique_id))
                return true;
        }
        return false;
    }

    /**
     * Method to fetch the local data
     */

    public void fetchLocalActivity() {
        // The reply reaches onSuccess with a null Job, the branch that first fills the list.
        activityRepo.fetchLocalActivity();
    }

    /**
     * Method to add new activity to the local list
     * @param id     activity id
     * @param uniqueID unique id for local activity
     */
    public void addActivities(String id, String uniqueID) {
        // The repository answers through onSuccessSingle with ADD_ACTIVITY, where the record is
        // appended only if its unique_id is not already listed.
        activityRepo.fetchLocalActivities(id,uniqueID, Job.ADD_ACTIVITY);
    }

    /**
     * Method used to remove the activity from the current list
     * @param id
     * @param uniqueId
     */
    public void removeActivities(String id, String uniqueId) {

        // Works on the held list directly, without the repository; nothing happens until a list
        // has been posted.
        Pair<String,List<ActivityNew>> activitiesPair = activities.getValue();
        if(activitiesPair==null)
            return;
        List<ActivityNew> activitiesList = activitiesPair.second;
        if(activitiesList == null)
            return;
        ActivityNew itemToBeRemoved = null;
        // A non-null id takes priority and is compared with each activity id as text, for example
        // "15" against 15; uniqueId is used only when id is null. Only the first match is removed,
        // and nothing is posted when none is found.
        if(id!=null){
            for(ActivityNew an : activitiesList){
                if(TextUtils.equals(String.valueOf(an.getActivity_id()),id)){
                    itemToBeRemoved = an;
                    break;
                }
            }
        }else{
            for(ActivityNew an : activitiesList){
                if(TextUtils.equals(an.unique_id,uniqueId)){
                    itemToBeRemoved = an;
                    break;
                }
            }
        }
        if(itemToBeRemoved!=null){
            activitiesList.remove(itemToBeRemoved);
            activities.postValue(new Pair<>(null,activitiesList));
        }
    }

    /**
     * Method used to update current list
     * @param id
     * @param uniqueId
     */
    public void updateCurrentActivities(String id, String uniqueId) {
        // The reply arrives in onSuccessSingle with UPDATE_ACTIVITY, which replaces a matching
        // entry but never adds one.
        activityRepo.fetchLocalActivities(id,uniqueId,Job.UPDATE_ACTIVITY);
    }

    public void updateActivities(String ids) {
        // The records come back to onSuccess with UPDATE_MULTIPLE_ACTIVITY and replace only
        // entries matched by unique_id.
        activityRepo.fetchLocalActivitysWithIds(ids,Job.UPDATE_MULTIPLE_ACTIVITY);
    }


    public void saveUpdateActivities(String ids) {
        // Same request as updateActivities, but the UPDATE_SAVE_MULTIPLE_ACTIVITY reply also
        // appends records that match nothing.
        activityRepo.fetchLocalActivitysWithIds(ids,Job.UPDATE_SAVE_MULTIPLE_ACTIVITY);
    }

    public void deleteActivities(String ids) {
        Pair<String,List<ActivityNew>> activitiesPair = activities.getValue();
        if(activitiesPair==null)
            return;
        List<ActivityNew> activitiesList = activitiesPair.second;
        if(activitiesList == null)
            return;

        Gson gson = new Gson();
        // ids must be a JSON array of numbers such as "[15, 42]", which Gson turns into activity
        // ids.
        List<Long> listIds = gson.fromJson(ids,new TypeToken<List<Long>>(){}.getType());

        int removeCount = 0;
        // Each id removes at most the first entry carrying it, and entries with a null id are
        // never removed; "[15, 15]" removes two entries with id 15 if both exist.
        for(long idValue : listIds){
            ActivityNew itemToBeRemoved = null;
            for(ActivityNew an : activitiesList){
                if(an.getActivity_id()!=null && an.getActivity_id()==idValue){
                    itemToBeRemoved = an;
                    break;
                }
            }
            if(itemToBeRemoved!=null){
                activitiesList.remove(itemToBeRemoved);
                removeCount++;
            }
        }

        // Observers are notified only when at least one entry was removed.
        if(removeCount>0) {
            activities.postValue(new Pair<>(null, activitiesList));
        }

    }

    /**
     * Method to remove the repository call backs
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        // Detaches this ViewModel so the repository stops calling back into it once it is cleared.
        activityRepo.setRepoListener(null);
    }

    @Override
    public void onProgress() {
        status.postValue(0);
    }

    @Override
    public <T> void onSuccess(boolean remote, List<T> data, Class<T> type, Job job) {

        // Only this branch checks the type; the Job branches below cast data to ActivityNew
        // without checking.
        if(type==ActivityNew.class ){

            // A Job-less result fills the list only when none is held yet; if a list exists it is
            // reposted unchanged and data is not used. Either way status becomes 1.
            if(job==null){
                Pair<String, List<ActivityNew>> currActivity = activities.getValue();
                if(currActivity==null){
                    currActivity = new Pair<>(null,(List<ActivityNew>) data);
                }
                activities.postValue(new Pair<>(null,currActivity.second));
                status.postValue(1);
            }

        }

        // Each Job branch returns early when no list is held yet or data is null, leaving the list
        // unchanged.
        if (job == Job.UPDATE_MULTIPLE_ACTIVITY) {
            Pair<String, List<ActivityNew>> activitiesPair = activities.getValue();
            if(activitiesPair==null)
                return;
            List<ActivityNew>activitiesList = activitiesPair.second;
            if(activitiesList==null)
                return;

            if(data == null)
                return;

            updateCurrentActivity(activitiesList,(List<ActivityNew>)data);
        }

        if (job == Job.UPDATE_SAVE_MULTIPLE_ACTIVITY) {
            Pair<String, List<ActivityNew>> activitiesPair = activities.getValue();
            if(activitiesPair==null)
                return;
            List<ActivityNew>activitiesList = activitiesPair.second;
            if(activitiesList==null)
                return;

            if(data == null)
                return;

            saveUpdateCurrentActivity(activitiesList,(List<ActivityNew>)data);
        }
    }

    @Override
    public <T> void onSuccessSingle(boolean remote, T localData, Class<T> type, Job job) {

        /**
         * Add local Data to the List
         */

        if (job == Job.ADD_ACTIVITY) {
            if(localData == null)
                return;
            ActivityNew activityNew =(ActivityNew) localData;
            Pair<String, List<ActivityNew>> activitiesPair = activities.getValue();
            if(activitiesPair==null)
                return;
            List<ActivityNew>activitiesList = activitiesPair.second;
            if(activitiesList==null)
                return;

            // Appends only when no entry shares the record's unique_id, and posts nothing
            // otherwise.
            if(!currentActivityContains(activitiesList,activityNew)) {
                activitiesList.add(activityNew);
                activities.postValue(new Pair<>(null,activitiesList));
            }
        }

        /**
         * Update the existing List of Activity
         */
        if (job == Job.UPDATE_ACTIVITY) {
            if(localData == null)
                return;
            ActivityNew activityNew =(ActivityNew) localData;
            Pair<String, List<ActivityNew>> activitiesPair = activities.getValue();
            if(activitiesPair==null)
                return;
            List<ActivityNew>activitiesList = activitiesPair.second;
            if(activitiesList==null)
                return;
            // Single-record results never change status.
            updateCurrentActivity(activitiesList,activityNew);
        }
    }

    @Override
    public void onFailure(boolean remote, String response) {
        // A failure leaves status as it was and is reported through errorMessage and
        // isFetchingRemoteActivity instead.
        isFetchingRemoteActivity.postValue(false);
        errorMessage.postValue(response);
        Log.i(TAG, "onFailure: " + response);
    }

    /**
     * Method to update the activity
     *
     * @param remoteActivityModel Data to update the model
     */
    public void updateActivity(ActivityNew remoteActivityModel) {
        // Passes the record to the repository; this method does not touch the held list itself.
        activityRepo.updateActvity(remoteActivityModel);
    }
}
