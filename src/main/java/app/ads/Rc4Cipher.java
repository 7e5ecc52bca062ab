/*
 * RC4 stream cipher. The constructor runs the key schedule over a 256-entry permutation. apply
 * XORs keystream bytes into the array in place and keeps i and j, so a later call continues the
 * same stream.
 */
package app.ads;

public final class Rc4Cipher
{
  private final byte[] sbox = new byte['Ā'];
  private int i;
  private int j;
  
  public Rc4Cipher(byte[] keyData)
  {
    for (int m = 0; m < 256; m++) {
      this.sbox[m] = ((byte)m);
    }
    int k = 0;
    for (int n = 0; n < 256; n++)
    {
      // An empty key throws ArithmeticException from the modulo.
      k = 0xFF & k + this.sbox[n] + keyData[(n % keyData.length)];
      byte tmp = this.sbox[n];
      this.sbox[n] = this.sbox[k];
      this.sbox[k] = tmp;
    }
    this.i = 0;
    this.j = 0;
  }
  
  public final void apply(byte[] data)
  {
    int i = this.i;
    int j = this.j;
    // Exactly the first 256 bytes are processed, so the array must hold at least 256.
    for (int x = 0; x < 256; x++)
    {
      i = 0xFF & i + 1;
      j = 0xFF & j + this.sbox[i];
      
      byte tmp = this.sbox[i];
      this.sbox[i] = this.sbox[j];
      this.sbox[j] = tmp;
      
      int k = 0xFF & this.sbox[i] + this.sbox[j];
      data[x] = ((byte)(this.sbox[k] ^ data[x]));
    }
    this.i = i;
    this.j = j;
  }
}
