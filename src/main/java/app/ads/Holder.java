/*
 * Pairs a primary SourceProvider with a secondary ValueSource.
 */
package app.ads;

interface Holder
{
	SourceProvider getPrimary();
	ValueSource getSecondary();
}
