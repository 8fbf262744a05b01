package com.melvonor.melvonor.observer;

/**
 * Subject of the observer pattern: it keeps its observers and tells them of each new data.
 */
public interface ObservableInterface {

    void addObserver(ObserverChange observerChange);

    void removeObserver(ObserverChange observerChange);

    void notifyObserver(Object object);
}
