/*
 * Supplies an Info object on demand; implementations decide where it comes from.
 */
package app.ads;

interface InfoProvider {
    Info getInfo();
}
