/*
 * Sets the gson field of a PartyNoOrderDetail from a Provider; injectMembers takes a value from
 * the provider on each call and passes it to the static injectGson, which writes the
 * package-visible field directly.
 */
package com.cysario.delta_sales_app.delta_sales_app.parties;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PartyNoOrderDetail_MembersInjector implements MembersInjector<PartyNoOrderDetail> {
  private final Provider<Gson> gsonProvider;

  public PartyNoOrderDetail_MembersInjector(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<PartyNoOrderDetail> create(Provider<Gson> gsonProvider) {
    return new PartyNoOrderDetail_MembersInjector(gsonProvider);
  }

  @Override
  public void injectMembers(PartyNoOrderDetail instance) {
    injectGson(instance, gsonProvider.get());
  }

  public static void injectGson(PartyNoOrderDetail instance, Gson gson) {
    instance.gson = gson;
  }
}
